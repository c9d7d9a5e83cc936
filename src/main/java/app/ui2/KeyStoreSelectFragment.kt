package app.ui2

import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.BaseRecyclerAdapter
import app.adapter.KeystoreAdapter
import app.binding.KeystoresBinding
import app.decoration.GridDividerDecoration
import app.keystore.KeyStoreFileUtil
import com.brarovik.cup_lib.api.SetSingleParam
import com.brarovik.paywizard.demo.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lists the local key store files and saves the one checked, or none, as the BKS name when the
 * screen pauses.
 */
class KeyStoreSelectFragment: BaseFragment<KeystoresBinding>(KeystoresBinding::class.java) {
    override fun getLayoutId(): Int = R.layout.keystores

    lateinit var storeNames: ArrayList<String>
    lateinit var adapter: KeystoreAdapter
    lateinit var localKeyStores: ArrayList<String>
    companion object {
        private const val DEFAULT_SELECTION = 0
    }

    /**
     * Keeps only the text after the last "/", for example "a/b/c.bks" becomes "c.bks". Entries
     * with no slash stay as they are.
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
        // With nothing checked an empty name is stored. Otherwise only the first checked name is
        // used.
        val keyStoreName = if (adapter.checkedNames.size == 0) "" else {adapter.checkedNames[0]}
        SetSingleParam.setBKSName(keyStoreName)
    }

    override fun initView() {
        getTopBar().setTitle("SSL KeyStore")
        getTopBar().getBackButton().setOnClickListener(ClickDispatcher(13, this))
        getTopBar().setRightIcon(R.drawable.icon_add).setOnClickListener(ClickHandler(12, this))
        showProgress("loading..", 1, -1L)
        GlobalScope.launch(Dispatchers.IO) {
            localKeyStores = KeyStoreFileUtil.getKeyStoreFiles(requireContext(), false)
            val adapterContext = requireContext()
            val simpleFileNames = localKeyStores.getSimpleFileName()
            // The saved BKS name starts as the checked entry, so the current choice shows as
            // selected.
            val itemList = mutableListOf<String>().apply { add(SetSingleParam.getBKSName()) }
            adapter = KeystoreAdapter(
                adapterContext,
                simpleFileNames,
                itemList
            )
            adapter.onItemClickListener = BaseRecyclerAdapter.OnItemClickListener { position, _ ->
                val storeName = localKeyStores.getSimpleFileName()[position]

                // Tapping the checked item unchecks it, and tapping another replaces it, so at
                // most one name is ever checked.
                if (this@KeyStoreSelectFragment.adapter.checkedNames.contains(storeName)) {
                    this@KeyStoreSelectFragment.adapter.checkedNames.clear()
                } else {
                    this@KeyStoreSelectFragment.adapter.checkedNames.clear()
                    this@KeyStoreSelectFragment.adapter.checkedNames.add(storeName)
                }
                this@KeyStoreSelectFragment.adapter.notifyDataSetChanged()
            }
            adapter.onItemLongClickListener = BaseRecyclerAdapter.OnItemLongClickListener { position, _ ->
                GlobalScope.launch(
                    Dispatchers.Main,
                    block = DeleteKeyStoreContinuation(this@KeyStoreSelectFragment, position, null)
                )
            }
            // Views and the adapter are attached on the main thread after the file scan finishes
            // on IO.
            withContext(Dispatchers.Main) {
                showProgress(dismiss = true)
                binding.rvKeyStores.adapter = adapter
                val context = requireContext()
                binding.rvKeyStores.addItemDecoration(GridDividerDecoration(context))
                val layoutManager = LinearLayoutManager(context)
                binding.rvKeyStores.layoutManager = layoutManager
            }
        }
    }
}
