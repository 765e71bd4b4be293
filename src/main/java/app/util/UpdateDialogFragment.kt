/*
 * Shows an update dialog built from an UpdateAppBean in the fragment arguments, and on
 * confirmation downloads the APK through the system DownloadManager into the app's external
 * downloads folder, then starts the package installer. Views are bound in onViewCreated before
 * bindUpdateInfo fills them in onActivityCreated, so that order matters. Once a download is
 * enqueued, a completion broadcast receiver and a 500 ms timer both feed queryDownloadStatus. That
 * method updates the progress bar and, on success or failure, tears down the receiver, the timer
 * and the isDownloading flag. A constraint update hides the cancel button and turns the back key
 * into a jump to the home screen.
 */
package app.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.kkj.battery.R
import com.module.commonutil.update_app.UpdateAppBean
import com.module.commonutil.update_app.view.NumberProgressBar

import java.io.File
import java.util.Timer
import java.util.TimerTask

/**
 * The fragment is its own click listener; onClick tells its two buttons apart by the ids bound in
 * bindViews.
 */
internal class UpdateDialogFragment : DialogFragment(), View.OnClickListener {

    private var updateLogView: TextView? = null
    private var startDownloadButton: TextView? = null
    private var updateInfo: UpdateAppBean? = null
    private var progressBar: NumberProgressBar? = null
    private var titleView: TextView? = null
    private var versionTitleView: TextView? = null
    private var cancelButton: TextView? = null
    private var downloadManager: DownloadManager? = null
    /**
     * Holds the id returned by enqueue and stays 0 until a download is enqueued;
     * queryDownloadStatus filters on it.
     */
    private var downloadId: Long = 0
    private var apkFilePath: String? = null
    private var apkFileName: String? = null
    /**
     * Set when a download is enqueued and cleared on success or failure. It rejects a second
     * enqueue and makes timer ticks skip polling once the download has ended.
     */
    private var isDownloading = false
    /**
     * Polls progress while the download runs, and is cancelled on success, on failure and in
     * onDestroy.
     */
    var progressTimer: Timer? = null

    /**
     * Completion broadcasts are handled the same way as timer ticks: both just re-query the status
     * of downloadId.
     */
    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            queryDownloadStatus(context)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so the views that bindUpdateInfo writes to are already bound.
        bindUpdateInfo()
    }

    private fun bindUpdateInfo() {
        // If the key is missing, this yields null and the let block is skipped, leaving the views
        // empty and without click listeners.
        updateInfo = requireArguments().getSerializable("update_dialog_values") as UpdateAppBean?
        updateInfo?.let { info ->
            val title = info.updateDefDialogTitle
            val newVersion = info.newVersion
            info.targetSize
            val updateLog = info.updateLog
            var message = ""
            if (!TextUtils.isEmpty(updateLog)) {
                message += updateLog
            }
            updateLogView!!.text = message
            titleView?.text = "版本更新"
            versionTitleView?.let { view ->
                val versionText = if (TextUtils.isEmpty(title)) {
                    String.format("V%s", newVersion)
                } else {
                    title
                }
                view.text = versionText
            }
            // A constraint update offers no way out: the cancel button is hidden, and onStart also
            // blocks the back key.
            if (info.isConstraint) {
                cancelButton?.visibility = View.GONE
            } else {
                cancelButton?.visibility = View.VISIBLE
            }
            // Listeners are attached only when the bean is present, so otherwise the buttons do
            // nothing.
            bindClickListeners()
        }
    }
    private fun bindClickListeners() {
        startDownloadButton?.setOnClickListener(this)
        cancelButton?.setOnClickListener(this)
    }

    private fun bindViews(view: View) {
        updateLogView = view.findViewById(R.id.i)
        titleView = view.findViewById(R.id.h)
        versionTitleView = view.findViewById(R.id.j)
        startDownloadButton = view.findViewById(R.id.a)
        progressBar = view.findViewById(R.id.e)
        cancelButton = view.findViewById(R.id.g)
    }

    /**
     * 使用系统下载器下载
     *
     * @param url      下载地址
     * @param fileName 文件名
     */
    private fun enqueueDownload(url: String?, fileName: String?): Boolean {
        // Returns false while a download is in progress, so repeated taps do not enqueue
        // duplicates or register the receiver twice.
        if (isDownloading) return false
        apkFileName = fileName
        val request = DownloadManager.Request(Uri.parse(url))
        request.setAllowedOverRoaming(false) //不允许漫游下载
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        request.setTitle(getAppLabel())
        request.setDescription("新版本下载中...")
        request.setVisibleInDownloadsUi(true)
        //设置下载的路径，到外部存储目录
        val file = File(activity?.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
        // A leftover file from an earlier download is removed first, so apkFilePath later points
        // at the freshly downloaded APK.
        if (file.exists()) {
            file.delete()
        }
        request.setDestinationUri(Uri.fromFile(file))
        // Saved for installApk, which builds the install URI from this path.
        apkFilePath = file.absolutePath
        if (downloadManager == null) {
            downloadManager = activity?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        }
        // 入队下载
        if (downloadManager != null) {
            downloadId = downloadManager!!.enqueue(request)
        }
        isDownloading = true
        //设置监听
        val intentFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // The registerReceiver overload that takes an export flag exists only from API 33, so
        // older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity?.registerReceiver(downloadReceiver, intentFilter, Context.RECEIVER_EXPORTED)
                    } else {
            activity?.registerReceiver(downloadReceiver, intentFilter)
        }
        // Polling covers the progress between the start and the completion broadcast, which
        // arrives only at the end.
        startProgressTimer()
        return true
    }

    @SuppressLint("Range")
    private fun queryDownloadStatus(context: Context) {
        var cursor: Cursor? = null
        try {
            val query = DownloadManager.Query()
            query.setFilterById(downloadId)
            cursor = downloadManager!!.query(query)
            if (cursor.moveToFirst()) {
                val status: Int = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                val current: Int = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                val total: Int = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                // Multiplying as Long avoids Int overflow: 30,000,000 bytes times 100 exceeds
                // Int's maximum, while 2,500,000 of 10,000,000 bytes gives 25.
                val percent = current * 100L / total
                progressBar?.progress = percent.toInt()
                Log.e("NumberProgressBar", "mNumberProgressBar=" + percent.toInt())
                when (status) {
                    // On success the timer is cancelled first so it schedules no further ticks.
                    // The installer is launched, the receiver unregistered, and the dialog closed
                    // last.
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        progressTimer?.cancel()
                        installApk()
                        cursor.close()
                        context.unregisterReceiver(downloadReceiver)
                        isDownloading = false
                        dismiss()
                    }
                    DownloadManager.STATUS_FAILED -> {
                        // A retry starts a new timer.
                        progressTimer?.cancel()
                        progressTimer = null
                        Toast.makeText(this.context, "下载失败", Toast.LENGTH_SHORT).show()
                        cursor.close()
                        context.unregisterReceiver(downloadReceiver)
                        isDownloading = false
                    }
                    else -> {
                    }
                }
            }
        } catch (ignored: Exception) {
        } finally {
            // Closes the cursor on every path, including the branches that already closed it.
            cursor?.close()
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getAppLabel(): String {
        var lable = ""
        try {
            val pm: PackageManager = requireContext().getPackageManager()
            val packageName: String = requireContext().getPackageName()
            val packageInfo: PackageInfo = pm.getPackageInfo(packageName, 0)
            val appInfo = packageInfo.applicationInfo
            lable = requireContext().resources.getString(appInfo?.labelRes ?: 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return lable
    }

    /**
     * 使用系统下载器下载
     */
    private fun startUpdateDownload() {
        // The bar is made visible before enqueueing so the first timer tick has somewhere to show
        // progress.
        progressBar!!.visibility = View.VISIBLE
        // The file name is fixed, so each update replaces the same file in the downloads folder.
        enqueueDownload(updateInfo!!.apkFileUrl, "BatteryDog.apk")
    }
    private fun installApk() {
        val intent = Intent(Intent.ACTION_VIEW)
        // 由于没有在Activity环境下启动Activity,设置下面的标签
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上

            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件

            val apkFile = File(apkFilePath)
            val apkUri = FileProvider.getUriForFile(requireActivity(), "com.kkj.battery.fileprovider", apkFile)
            //由于授权给应用安装程序读取安装包apkUri的权限
            //Intent.FLAG_GRANT_READ_URI_PERMISSION是一个临时权限,需要在安装完成后再收回权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(File(apkFilePath!!)), "application/vnd.android.package-archive")
        }
        requireContext().startActivity(intent)
    }

    override fun onClick(v: View) {
        val id = v.id
        // Start button. Below Android 10 without the storage permission, the rationale case only
        // shows the message and starts nothing. Otherwise the permission is requested with code 1,
        // which onRequestPermissionsResult matches.
        if (id == R.id.a) {
            // The app's own download folder needs the storage permission only before Android 10.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    Toast.makeText(activity, storagePermissionMessage, Toast.LENGTH_LONG).show()
                } else{
                    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                }
            }    else{
                startUpdateDownload()
                 }
        } else if (id == R.id.g) {
            // The cancel button passes the new version to ignoreVersion and then closes the
            // dialog.
            val activity = activity
            ignoreVersion(activity, updateInfo!!.newVersion)
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Static flag set here and cleared in onDestroyView, so other code can check whether an
        // update dialog is already up.
        isShowing = true
        setStyle(STYLE_NO_TITLE, R.style.a)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.a, container)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops polling when the fragment goes away, so no tick is scheduled afterwards.
        progressTimer?.cancel()
    }

    override fun onDestroyView() {
        isShowing = false
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            // Only a grant of the first permission starts the download. A denial or an empty
            // result, such as a cancelled request, shows the message and closes the dialog.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startUpdateDownload()
            } else {
                Toast.makeText(activity, storagePermissionMessage, Toast.LENGTH_LONG).show()
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Touching outside never closes the dialog.
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setOnKeyListener { di: DialogInterface?, keyCode: Int, event: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_BACK &&
                updateInfo != null &&
                updateInfo!!.isConstraint) {
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_HOME)
                startActivity(intent)
                return@setOnKeyListener true
            }
            false
        }
        val window = dialog!!.window
        window!!.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }
    //定时检查下载进度
    private fun startProgressTimer() {
        // A timer is created only if none exists, so a second call while one runs does nothing.
        if (progressTimer == null) {
            progressTimer = Timer()
            // The first tick comes after 500 ms and then every 500 ms, on the timer's own
            // background thread.
            progressTimer?.schedule(object : TimerTask() {
                override fun run() {
                    // Views and toasts are touched on the main thread; a tick that arrives after
                    // the download ended does nothing.
                    activity?.let { a -> a.runOnUiThread { if (isDownloading) queryDownloadStatus(a) } }
                }
            }, 500, 500)
        }
    }
    override fun show(manager: FragmentManager, tag: String?) {
        // Showing on a destroyed manager is skipped silently. Other failures from super.show go to
        // the current error handler when one is set, and are dropped otherwise.
        if (manager.isDestroyed) {
            return
        }
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            val handler = ErrorCallbackHolder.current()
            if (handler != null) handler.onError(e)
        }
    }

    companion object {
        /**
         * Shared by the rationale path in onClick and the denial path in
         * onRequestPermissionsResult.
         */
        const val storagePermissionMessage = "请授权访问存储空间权限，否则App无法更新"

        @JvmField
        var isShowing = false

        @JvmStatic
        fun newInstance(bundle: Bundle?): UpdateDialogFragment {
            val fragment = UpdateDialogFragment()
            if (bundle != null) {
                fragment.arguments = bundle
            }
            return fragment
        }
    }
}
