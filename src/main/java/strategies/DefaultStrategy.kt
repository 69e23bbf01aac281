/*
 * A single stateless Strategy instance with no members of its own.
 */
package strategies

import strategy.Strategy

object DefaultStrategy : Strategy
