/*
 * Returns a new array with the same values, so writes to the result leave the input matrix
 * unchanged.
 */
package app.util

fun cloneMatrix(matrix: FloatArray): FloatArray {
    return matrix.clone()
}
