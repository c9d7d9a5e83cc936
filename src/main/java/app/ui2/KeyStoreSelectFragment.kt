/*
 * Lists keystore files stored on the device, shows them by file name, and lets the user check at
 * most one of them. onFirstViewCreated reads the files on the IO dispatcher and builds the adapter
 * with the stored name already checked. It then moves to the main thread to hide the progress
 * display and attach the adapter, divider and layout manager. The adapter field is set only at
 * that point, so onPause checks that it is initialized before saving the checked name through
 * SetSingleParam.setBKSName.
 */
package app.ui2

import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import app.adapter.KeyStoreAdapter
import app.adapter.KeystoreAdapter
import app.binding.KeystoresBinding
import app.decoration.GridDividerDecoration
import app.security.KeyStoreUtil
import com.brarovik.cup_lib.api.SetSingleParam
import com.brarovik.paywizard.demo.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KeyStoreSelectFragment: BaseFragment<KeystoresBinding>(KeystoresBinding::class.java) {
    override fun getLayoutId(): Int = R.layout.keystores

    lateinit var storeNames: ArrayList<String>
    lateinit var adapter: KeystoreAdapter
    /**
     * Full paths from KeyStoreUtil, filled by the load job; the click listener indexes into it by
     * adapter position.
     */
    lateinit var localKeyStores: ArrayList<String>
    lateinit var sdCardKeyStores: ArrayList<String>
    companion object {
        private const val DEFAULT_SELECTION = 0

        /** The names without their paths, for the load job and SdCardKeyStoreCopier. */
        @JvmStatic
        fun getSimpleFileName(fragment: KeyStoreSelectFragment, list: ArrayList<String>): ArrayList<String> = with(fragment) { list.getSimpleFileName() }

        @JvmStatic
        fun getKeyStoreNames(fragment: KeyStoreSelectFragment, list: ArrayList<String>): ArrayList<String> = getSimpleFileName(fragment, list)
    }

    /**
     * Keeps the text after the last '/', so "/data/ks/client.bks" becomes "client.bks". A name
     * with no slash is kept as is, and one ending in '/' becomes "". The output has the same order
     * and size as the input, so its indexes match adapter positions.
     */
    private fun ArrayList<String>.getSimpleFileName() : ArrayList<String> {
        // Remove path and only show the file name
        val tmpList = ArrayList<String>()
        for (file in this) {
            var item = file
            val startIndex = item.lastIndexOf("/")
            if (startIndex != -1) {
                item = item.substring(startIndex + 1, item.length)
            }
            tmpList.add(item)
        }
        return tmpList
    }

    override fun onPause() {
        super.onPause()
        if (!::adapter.isInitialized) return
        // With nothing checked, an empty name is saved, which clears the stored choice.
        val keyStoreName = if (adapter.checkedNames.size == 0) "" else {adapter.checkedNames[0]}
        SetSingleParam.setBKSName(keyStoreName)
    }

    override fun onFirstViewCreated() {
        topBar.setTitle("SSL KeyStore")
        topBar.addLeftBackImageButton().setOnClickListener(ClickDispatcher(13, this))
        topBar.addRightImageButton(R.drawable.icon_add, View.generateViewId()).setOnClickListener(ClickHandler(12, this))
        showCountdown(-1L, "loading..", false, 1)
        // The file listing runs off the main thread; views are touched only in the
        // withContext(Main) block below.
        GlobalScope.launch(Dispatchers.IO) {
            localKeyStores = KeyStoreUtil.listKeyStoreFiles(requireContext(), false)
            val adapterContext = requireContext()
            val simpleFileNames = localKeyStores.getSimpleFileName()
            // The checked list starts with the saved name, so the earlier choice shows as checked.
            val itemList = mutableListOf<String>().apply { add(SetSingleParam.getBKSName()) }
            val keystoreAdapter = KeystoreAdapter(
                adapterContext,
                simpleFileNames,
                itemList
            )
            // Tapping the checked name unchecks it and leaves nothing checked; tapping another
            // name replaces the current one. This reads the adapter field, which holds
            // keystoreAdapter once the list is on screen.
            keystoreAdapter.clickListener = KeyStoreAdapter.OnItemClickListener { position, _ ->
                val storeName = localKeyStores.getSimpleFileName()[position]

                if (this@KeyStoreSelectFragment.adapter.checkedNames.contains(storeName)) {
                    this@KeyStoreSelectFragment.adapter.checkedNames.clear()
                } else {
                    this@KeyStoreSelectFragment.adapter.checkedNames.clear()
                    this@KeyStoreSelectFragment.adapter.checkedNames.add(storeName)
                }
                this@KeyStoreSelectFragment.adapter.notifyDataSetChanged()
            }
            // Deletion is started on the main thread because this listener is built inside the IO
            // job.
            keystoreAdapter.longClickListener = KeyStoreAdapter.OnItemLongClickListener { position, _ ->
                GlobalScope.launch(
                    Dispatchers.Main
                ) { deleteKeyStore(this@KeyStoreSelectFragment, position) }
            }
            withContext(Dispatchers.Main) {
                showCountdown(0L, "", true, 0)
                // The field is assigned before attaching, so onPause and the click listener see
                // the same adapter.
                adapter = keystoreAdapter
                binding.rvKeyStores.adapter = adapter
                val context = requireContext()
                binding.rvKeyStores.addItemDecoration(GridDividerDecoration(context))
                val layoutManager = LinearLayoutManager(context)
                binding.rvKeyStores.layoutManager = layoutManager
            }
        }
    }
}
