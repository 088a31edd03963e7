package a.a.a

/**
 * A success answer that lacks the data its caller needs.
 */
class DataErrorException : Exception()
