/*
 * Asks for confirmation and, if the user agrees, deletes a key store file and its paired ".passwd"
 * file from the app's files directory. It then drops the entry from the fragment's list and
 * refreshes the adapter with the recomputed names.
 */
package app.ui2

import java.io.File

/** checkAccess with the default confirm and cancel texts, as PaymentServiceDefaults.checkDefaults. */
private suspend fun BaseFragment<*>.checkDefaults(title: String, message: String, timeout: Long) =
    checkAccess(title, message, timeout, 0, 0)

suspend fun deleteKeyStore(fragment: KeyStoreSelectFragment, position: Int) {
    val cx = -1L
    val boolean = fragment.checkDefaults("Delete KeyStore", "Confirm?", cx)
    if (boolean) {
        val selectedFile = fragment.localKeyStores[position]
        val innerPath = selectedFile.substring(selectedFile.lastIndexOf("/") + 1)
        // Example: "/x/keys/store.json" gives innerPath "store.json" and keyName "store.passwd".
        // Each file is deleted only if it exists.
        val keyName = innerPath.substring(0, innerPath.lastIndexOf(".")) + ".passwd"
        val jsonFile: File = File(fragment.requireContext().filesDir.toString(), innerPath)
        if (jsonFile.exists()) jsonFile.delete()
        val pwdFile: File = File(fragment.requireContext().filesDir.toString(), keyName)
        if (pwdFile.exists()) pwdFile.delete()

        fragment.localKeyStores.removeAt(position)
        fragment.adapter.setItems(KeyStoreSelectFragment.getKeyStoreNames(fragment, fragment.localKeyStores))
    }
}
