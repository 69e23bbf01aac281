/*
 * Anything that can hand out the Strategy a codec should use.
 */
package strategy

interface StrategyProvider {
    fun getStrategy(): Strategy
}
