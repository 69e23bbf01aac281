/*
 * Holds int keys and object values in two parallel arrays, with size counting the leading entries
 * in use. clone() gives the copy its own arrays, and toString() renders entries in stored order as
 * {key=value, ...}.
 */
package util.sparse

class SparseObjectArray : Cloneable {

    var keys: IntArray = IntArray(0)
    var values: Array<Any?> = arrayOfNulls(0)

    var size: Int = 0

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        // Both arrays are cloned so the copy's slots can change independently, though the value
        // objects themselves stay shared.
        val clone = super.clone() as SparseObjectArray
        clone.keys = keys.clone()
        clone.values = values.clone()
        return clone
    }

    override fun toString(): String {
        if (size <= 0) {
            return "{}"
        }
        // Presizes the builder at 28 characters per entry.
        val buffer = StringBuilder(size * 28)
        buffer.append('{')
        for (i in 0 until size) {
            if (i > 0) {
                buffer.append(", ")
            }
            buffer.append(keys[i])
            buffer.append('=')
            val value = values[i]
            // A value that is this object prints as a marker instead of recursing into its own
            // toString().
            if (value !== this) {
                buffer.append(value)
            } else {
                buffer.append("(this Map)")
            }
        }
        buffer.append('}')
        return buffer.toString()
    }
}
