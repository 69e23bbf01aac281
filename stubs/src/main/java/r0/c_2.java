/* Stand-in for Play Services' shrunk identity feature list (sign-in services are not rebuilt). */
package r0;

/** The features of the identity API. */
public final class c_2 {
    public static final f0.c_2 b = new f0.c_2("auth_api_credentials_revoke_access", 1L);

    private c_2() {
    }
}
