/*
 * Implements IContentAdapter by reading and writing the whole text of one file.
 */
package dev.ixbelio.utils.delegates.store

import java.io.File

class FileAdapter(private val file: File) : IContentAdapter {

    override fun read() = file.readText()

    override fun write(text: String) = file.writeText(text)
}
