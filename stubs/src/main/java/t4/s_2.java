/* Replacement for a shrunk kotlinx.coroutines class the app links with; it is kotlinx's CoroutineDispatcher. */
package t4;

/** CoroutineDispatcher, also seen as a y3.e_2 interceptor. */
public abstract class s_2 extends kotlinx.coroutines.CoroutineDispatcher implements y3.e_2 {
}
