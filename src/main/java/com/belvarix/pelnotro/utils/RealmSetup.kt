/*
 * Nothing is deleted until the Completable from delete is subscribed. The builder collects the
 * files in advance.
 */
package com.belvarix.pelnotro.utils

import io.reactivex.Completable
import java.io.File

/** Removes the files of the database that earlier versions of the app kept. */
class RealmSetup private constructor(private val files: List<File>) {

    /** Deletes every file that exists; completes when all are gone. */
    fun delete(): Completable = Completable.fromAction {
        files.filter { it.exists() }.forEach { it.delete() }
    }

    class Builder {
        private val files = mutableListOf<File>()

        fun addFile(file: File): Builder = apply { files.add(file) }

        /**
         * toList copies the list, so files added to the builder later do not reach an instance
         * that is already built.
         */
        fun build(): RealmSetup = RealmSetup(files.toList())
    }
}
