// Stand-in for Firebase Storage (not served here): uploaded files are copied into a local folder,
// System property "benoice.storage.dir" or else <java.io.tmpdir>/benoice-storage, and their
// download URL is the file:// URI of the stored copy.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.FileNotFoundException

class FirebaseStorage private constructor() {
    val reference: StorageReference get() = StorageReference("")
    fun getReference(location: String) = reference.child(location)

    companion object {
        private val instance = FirebaseStorage()
        @JvmStatic fun getInstance() = instance
    }
}

class StorageReference internal constructor(private val path: String) {
    private val file: File
        get() = File(System.getProperty("benoice.storage.dir") ?: File(System.getProperty("java.io.tmpdir"), "benoice-storage").path, path)

    fun child(pathString: String) =
        StorageReference("$path/$pathString".split('/').filter { it.isNotEmpty() && it != "." && it != ".." }.joinToString("/"))

    /** Copies the file behind a file:// URI (or a plain path); the result is this reference. */
    fun putFile(uri: Uri): Task<StorageReference> = try {
        File(if (uri.scheme == "file") uri.path!! else uri.toString()).copyTo(file, overwrite = true)
        Tasks.forResult(this)
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    val downloadUrl: Task<Uri>
        get() = if (file.isFile) Tasks.forResult(Uri.fromFile(file)) else Tasks.forException(FileNotFoundException("Object does not exist at location: $path"))
}
