/*
 * Defines the link of the log chain and the default console output.
 */
package dev.ixbelio.utils.log

/**
 * A link of the [Log] chain: gets the message as the previous element left it and returns it for
 * the next one; null ends the chain for this message.
 */
fun interface LogElement {
    fun log(level: LogLevel?, msg: String): String?
}

/** Writes each message with its level to standard output. */
object PrintLn : LogElement {
    /**
     * Returns the message unchanged for later elements; a null level prints as "null".
     */
    override fun log(level: LogLevel?, msg: String) = msg.also { println("${level?.short}: $msg") }
}
