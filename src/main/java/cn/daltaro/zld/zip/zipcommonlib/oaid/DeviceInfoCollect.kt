/*
 * Collects device identifiers and an app-market channel value, caches them in memory and in a
 * private SharedPreferences file, and sends a one-time activation report with retries. Callers
 * must call preInit and then markInitialized before onLaunchActivation or onResumeActivation will
 * do anything. Both entry points go through startCollection, which prefetches the values, checks
 * the stored report state and launches reportActivation on the main dispatcher. Channel lookup
 * runs on an IO coroutine and is counted in pendingAsyncOperations; when it ends,
 * checkOaidAndReport runs startCollection again once that counter is zero. sendActivationRequest
 * sends the request, and ReportObserver stores state "1" or "2" on success or reposts the request
 * after five seconds.
 */
package cn.daltaro.zld.zip.zipcommonlib.oaid

import android.annotation.SuppressLint
import android.content.ContentProviderClient
import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.webkit.WebSettings

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PhoneUtils
import com.google.gson.Gson

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import app.AppContextHolder

import observer.ResultObserver

import api.ApiRepository

import app.api.ApiServiceWrapper

import app.util3.ChannelUtils
import app.util3.RxUtils

import app.config2.ConfigPrefs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("StaticFieldLeak")
class DeviceInfoCollect { companion object {
    /**
     * Keeps the OAID that was sent with one request, so a success is stored as full activation
     * ("1") when it was non-empty and as partial ("2") when it was empty; it reads and writes the
     * companion's attemptCount, maxAttempts and sendState.
     */
    class ReportObserver(private val oaid: String) : ResultObserver<BaseResponse<*>?>(null) {
        override fun onNext(baseResponse: BaseResponse<*>) {
            // Status 1 counts as success; clearing sendState lets a later startCollection report
            // again, for example to move from state "2" once an OAID is known.
            if (baseResponse.status == 1) {
                sendState = 0
                if (oaid.isNotEmpty()) {
                    LogUtils.i("激活上报成功($attemptCount)，完整激活")
                    putPref(reportStateKey, "1")
                } else {
                    LogUtils.i("激活上报成功($attemptCount)，不完整激活")
                    putPref(reportStateKey, "2")
                }
            } else {
                LogUtils.i("激活上报失败($attemptCount)：${baseResponse.msg}")
                // attemptCount is raised before each send, so with maxAttempts 3 the failures of
                // attempts 1, 2 and 3 each post a retry and the fourth failure ends the chain,
                // which is four requests in total.
                if (attemptCount <= maxAttempts) {
                    // 5秒后重试
                    Handler().postDelayed({ sendActivationRequest() }, 5000)
                } else {
                    sendState = 0
                }
            }
        }

        /**
         * Exceptions from the request follow the same retry rule as a status other than 1.
         */
        override fun onError(throwable: Throwable) {
            super.onError(throwable)
            LogUtils.i("激活上报失败($attemptCount)：${throwable.message}")
            if (attemptCount <= maxAttempts) {
                // 5秒后重试
                Handler().postDelayed({ sendActivationRequest() }, 5000)
            } else {
                sendState = 0
            }
        }
    }

    /**
     * Set only by preInit; reading or writing a pref or querying a provider before that throws
     * because the lateinit field is still unset.
     */
    private lateinit var appContext: Context
    private const val prefsName = "SPName_Device"
    private const val oaidKey = "SPKey_OAID"
    private const val oaidTotalTimeKey = "SPKey_OAIDGetTotalTime"
    private const val androidIdKey = "SPKey_Android"
    private const val channelExtKey = "SPKey_ChannelExt"
    private const val channelExtLogKey = "SPKey_ChannelExtLog"
    private const val reportStateKey = "SPKey_ReportState_Full"  //0、未激活  1、完整激活  2、非完整激活（只上传激活数据，不包含oaid）
    /**
     * One-way gates checked by isReady; nothing in this class sets them back to false.
     */
    private val configured = AtomicBoolean(false)
    private val initialized = AtomicBoolean(false)
    /**
     * Counts prefetchAll runs; startCollection treats zero as the first run of the process.
     */
    private var collectCount = 0

    //-----------------------------设备数据---------------------------
    private var oaid: String? = null   //OAID
    private var oaidBeginTime: Long = 0L    //oaid-开始获取时间
    private var oaidEndTime: Long = 0L      //oaid-获取结束时间
    /**
     * Keeps oaidBeginTime at the first start while collection is pending, and makes
     * getOaidElapsedTime return -1 until it is cleared.
     */
    private var oaidIsGetting: Boolean = false    //标记oaid是否正在获取中
    private var oaidSuccessTime: String? = null   //oaid获取成功花费时间
    private var androidId: String? = null
    private var userAgent: String? = null
    private var model: String? = null
    private var imei: String? = null    //Android10后不可用
    private var mac: String? = null     //Android11后不可用
    private var buildInfo: String? = null
    private var channelExt: String? = null    //智能分包
    private var channelExtLog : String? = null     //智能分包错误原因

    //-----------------------------激活上报参数---------------------------
    var attemptCount: Int = 0 //上报次数
    var maxAttempts: Int = 0  //最大上报次数
    /**
     * While this is 1, both startCollection and reportActivation return early, so only one request
     * chain runs at a time.
     */
    private var sendState: Int = 0    //上报中状态，1：上报中

    //-----------------------------异步操作完成标识---------------------------
    private val pendingAsyncOperations = AtomicInteger(0)
    /**
     * Taken with compareAndSet before a collection starts, so a second getOaid or getChannelExt
     * call does not start a duplicate.
     */
    private val oaidCollecting = AtomicBoolean(false)
    private val channelExtCollecting = AtomicBoolean(false)

    /**
     * 预初始化，最先调用
     *
     * @param context 上下文
     */
    fun preInit(context: Context) {
        // Only the first context is kept; its application context is stored so the static field
        // does not hold an Activity.
        if (configured.get()) {
            return
        }
        appContext = context.applicationContext
        configured.set(true)
    }

    fun markInitialized() {
        if (initialized.get()) {
            return
        }
        initialized.set(true)
    }

    /**
     * from = 0 selects the launch path, which waits five seconds when no OAID is known yet.
     */
    fun onLaunchActivation() {
        if (!isReady()) return
        startCollection(0)
    }

    /**
     * from = 1 skips the OAID wait and reports at once if nothing else blocks it.
     */
    fun onResumeActivation() {
        if (!isReady()) return
        startCollection(1)
    }

    private fun checkOaidAndReport() {
        if (!isReady()) return
        // While any collection is outstanding this returns; each finishing task calls it again, so
        // the report starts from the last one to finish.
        if (pendingAsyncOperations.get() > 0) {
            LogUtils.i("激活上报-等待异步操作完成，当前待完成数量: ${pendingAsyncOperations.get()}, isMain:${isMainThread()}")
            return
        }

        LogUtils.i("激活上报-异步操作完成，isMain:${isMainThread()}")
        // from = 2 takes the non-launch path in startCollection, so the report starts immediately
        // on the main dispatcher.
        CoroutineScope(Dispatchers.Main).launch {
            startCollection(2)
        }
    }

    /**
     * 获取androidId
     */
    fun getAndroidId(read: Boolean = false): String {
        // "000-000" marks a value that is not stored; it is turned back into null so a later call
        // with read = true can still query the system. With nothing stored and read = false the
        // method returns "000-000", not an empty string.
        if (androidId == null) {
            androidId = getPref(androidIdKey, "000-000")
            if ((androidId == null || androidId == "000-000") && read) {
                androidId = readAndroidId()
                androidId?.let { putPref(androidIdKey, it) }
            }

            if (androidId == "000-000") {
                androidId = null
            }
        }
        return androidId ?: "000-000"
    }

    /**
     * 获取userAgent
     */
    fun getUserAgent(read: Boolean = false): String {
        // userAgent, model, buildInfo, imei and mac are cached only in memory and computed on the
        // first call with read = true; before that they return "".
        if (userAgent == null && read) {
            userAgent = buildUserAgent()
        }
        return userAgent ?: ""
    }

    /**
     * 获取model
     */
    fun getModel(read: Boolean = false): String {
        if (model == null && read) {
            model = DeviceUtils.getModel()
        }
        return model ?: ""
    }

    /**
     * 获取buildInfo
     */
    fun getBuildInfo(read: Boolean = false): String {
        if (buildInfo == null && read) {
            buildInfo = readBuildInfo()

        }

        return buildInfo ?: ""
    }

    /**
     * 获取imei
     */
    fun getImei(read: Boolean = false): String {
        if (imei == null && read) {
            imei = readImei()

        }

        return imei ?: ""
    }

    /**
     * 获取oaid
     */
    fun getOaid(read: Boolean = false): String {
        // The stored OAID is read once per process; only when it is missing and read is true does
        // a collection start.
        if (oaid == null) {
            oaid = getPref(oaidKey, "000-000")
            if ((oaid == null || oaid == "000-000") && read) {
                if (oaidCollecting.compareAndSet(false, true)) {
                    startOaidCollection()
                } else {
                    LogUtils.i("激活上报-OAID正在收集中，跳过重复调用")
                }
            }
        }
        // The sentinel is never returned; callers see "" when no OAID is known.
        if (oaid == "000-000") {
            oaid = null
        }
        return oaid ?: ""
    }

    /**
     * 获取mac地址
     */
    fun getMac(read: Boolean = false): String {
        if (mac == null && read) {
            mac = readMac()
        }
        return mac ?: ""
    }

    /**
     * 启动oaid收集
     */
    private fun startOaidCollection()  {
        // The start time is recorded only for the first start while no collection is pending, so
        // repeated starts do not shorten the measured time.
        if (!oaidIsGetting) {
            oaidBeginTime = System.currentTimeMillis()
            oaidIsGetting = true
        }
        
        // Makes checkOaidAndReport wait for this collection as well as for the channel lookup.
        pendingAsyncOperations.incrementAndGet()

        LogUtils.i("激活上报-开始获取oaid:${isMainThread()},time:${System.currentTimeMillis()}")

    }

    /**
     * 获取渠道
     */
    private fun getChannelExt(read: Boolean = false): String {
        // The stored value comes first; when it is missing and read is true the IO lookup fills
        // channelExt later, so this call usually returns "" on a fresh install.
        if (channelExt == null) {
            channelExt = getPref(channelExtKey, "000-000")
            if (channelExt == "000-000") {
                channelExt = null
            }

            if (channelExt == null && read) {
                if (channelExtCollecting.compareAndSet(false, true)) {
                    LogUtils.i("激活上报-开始获取智能分包:${isMainThread()},time:${System.currentTimeMillis()}")

                    // 对于渠道数据，我们这里采用异步方式获取，不阻塞当前调用
                    collectChannelExtAsync()

                    LogUtils.i("激活上报-结束获取智能分包:${isMainThread()},time:${System.currentTimeMillis()}")
                } else {
                    LogUtils.i("激活上报-智能分包正在收集中，跳过重复调用")
                }
                channelExt?.let { putPref(channelExtKey, it) }
            }

        }
        channelExt?.let {
            if (it == "000-000"){
                return ""
            }
            return it
        }
        return ""
    }

    /**
     * 获取智能分包错误原因
     */
    private fun getChannelExtLog(read: Boolean = false): String{
        // Reads only memory and the stored pref; "unknown" is returned when neither holds a value.
        if (channelExtLog == null){
            channelExtLog = getPref(channelExtLogKey, "000-000")
            if (channelExtLog == "000-000"){
                channelExtLog = null
            }
        }

        channelExtLog?.let {
            if (it == "000-000"){
                return ""
            }
            return it
        }
        return "unknown"
    }

    /**
     * 获取oaid成功获取时间
     */
    fun getOaidSuccessTime(): String{
        // "-2" marks an absent pref; absent or unknown both come back as "-1", and a stored value
        // is cached in memory.
        if (oaidSuccessTime == null){
            val stored = getPref(oaidTotalTimeKey, "-2")
            if (stored == null || stored == "-2"){
                return "-1"
            }
            oaidSuccessTime = stored
        }

        return oaidSuccessTime ?: "-1"
    }

    /**
     * 激活上报
     */
    private suspend fun reportActivation(times: Int) {
        // State "1" stops reporting for good; state "2" is reported again only once an OAID
        // exists, e.g. state "2" with OAID "" returns here, while a non-empty OAID goes on.
        val state = getPref(reportStateKey)
        if (state == "1") {
            LogUtils.i("已完整激活上报")
            return
        } else if (state == "2" && getOaid().isEmpty()) {
            LogUtils.i("未获取到oaid，其他数据已激活上报")
            return
        } else if (sendState == 1) {
            LogUtils.i("正在激活上报中")
            return
        }
        // Starts a new chain: the counter is reset and the limit comes from the caller, which
        // passes 3 everywhere in this class.
        sendState = 1
        attemptCount = 0
        maxAttempts = times
        sendActivationRequest()
    }

    private fun startCollection(from: Int) {
        var fromStart = false
        // The first call prefetches before reading the state; later calls prefetch only after the
        // state and sendState checks pass, so an already activated install does not read
        // identifiers again.
        if (collectCount == 0) {
            prefetchAll()
            fromStart = false
        } else {
            fromStart = true
        }
        val state = getPref(reportStateKey)
        if (state == "1") {
            if (from == 0) {
                LogUtils.i("启动 已完整激活上报")
            }else{
                LogUtils.i("非启动，已完整激活上报")
            }
            return
        }else{
            // A non-empty "bd_activation" value in ConfigPrefs counts as an earlier activation and
            // is promoted to state "1", so no report is sent.
            val bdActivation = ConfigPrefs.getPref("bd_activation", "")
            if (bdActivation != null && bdActivation != "") {
                putPref(reportStateKey, "1")
                if (from == 0) {
                    LogUtils.i("启动 旧版本已激活上报")
                }else{
                    LogUtils.i("非启动，旧版本已激活上报")
                }
                return
            }
        }
        if (sendState == 1) {
            LogUtils.i("正在激活上报中")
            return
        }
        if (fromStart){
            prefetchAll()
        }

        // On launch without an OAID the report waits five seconds and then runs anyway; with an
        // OAID, or from resume or async completion, it runs at once.
        if (from == 0) {
            if (getOaid().isEmpty()) {
                CoroutineScope(Dispatchers.Main).launch {
                    LogUtils.i("启动未获取到oaid，5秒后准备强制激活上报")
                    delay(5000)
                    reportActivation(3)
                }
                return
            }else{
                LogUtils.i("启动已获取到oaid，准备激活上报")
            }
        }
        CoroutineScope(Dispatchers.Main).launch {
            if (from != 0){
                LogUtils.i("非启动触发激活上报")
            }
            reportActivation(3)
        }
    }

    /**
     * The synchronous reads come first; getOaid and getChannelExt may then start asynchronous work
     * that ends in checkOaidAndReport.
     */
    private fun prefetchAll() {
        collectCount += 1
        getAndroidId(true)
        getUserAgent(true)
        getModel(true)
        getBuildInfo(true)
        getImei(true)
        getMac(true)
        getOaid(true)
        getChannelExt(true)
    }

    /**
     * Public so ReportObserver can repost it; it relies on reportActivation having set sendState,
     * attemptCount and maxAttempts first.
     */
    fun sendActivationRequest() {
        attemptCount++
        val state = getPref(reportStateKey)
        val localOaid = getOaid()
        // "2" is sent only when the stored state is "2" and an OAID is now available; every other
        // case sends "1". The OAID time is "-1" when no OAID is known.
        val reportState = if (state == "2" && localOaid.isNotEmpty()) "2" else "1"
        val oaidSuccessTime = if (localOaid.isNotEmpty()) getOaidSuccessTime() else "-1"
        LogUtils.i("调用激活上报接口（尝试 $attemptCount）OAID: $localOaid",oaidSuccessTime)
        // The result goes to a ReportObserver bound to the OAID read at this moment, so a later
        // OAID does not change how this response is stored.
        CompositeDisposable().add(
            ApiServiceWrapper.getInstance().reportFirstActivation(
                reportState, getChannelExt(),oaidSuccessTime,
                getChannelExtLog()
            )
                .compose(RxUtils.applySchedulers())
                .subscribeWith(ReportObserver(localOaid))
        )
    }

    @SuppressLint("HardwareIds")
    private fun readAndroidId(): String {
        val id =
            Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID)
        LogUtils.d("device collect androidId:$id")
        // One fixed ID value is treated as unavailable and mapped to an empty string, as is a null
        // result.
        return if ("9774d56d682e549c" == id) {
            ""
        } else {
            id ?: ""
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun buildUserAgent(): String {
        //获取userAgent
        var userAgent: String? = null
        // Uses the WebView default agent when the platform offers it and falls back to the
        // "http.agent" system property if that throws or returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(AppContextHolder.getContext())
            } catch (e: Throwable) {
                // ignore
            }
            if (userAgent == null) {
                userAgent = System.getProperty("http.agent")
            }
        } else {
            userAgent = System.getProperty("http.agent")
        }
        val sb = StringBuilder()
        userAgent?.let { agent ->
            var i = 0
            val length = agent.length
            while (i < length) {
                val c = agent[i]
                if (c.code <= 31 || c.code >= 127) {
                    sb.append(String.format("\\u%04x", c.code))
                } else {
                    sb.append(c)
                }
                i++
            }
        }
        userAgent = sb.toString()
        return userAgent
    }

    @SuppressLint("MissingPermission")
    private fun readImei(): String {
        var imei = ""
        // The IMEI is read only below API 29; any exception leaves it empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                imei = PhoneUtils.getIMEI()
            } catch (e: Exception) {
                // ignore
            }
        }

        return imei
    }

    /**
     * Every call opens the same private prefs file; apply() writes in the background, but a read
     * right after sees the new value in memory.
     */
    private fun getPref(key: String, defValue: String = ""): String? {
        val sp = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        return sp.getString(key, defValue)
    }

    private fun putPref(key: String, value: String) {
        val sp = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        sp.edit().putString(key, value).apply()
    }

    /**
     * Adds the channel value, OS version, IMEI, channel log and OAID time to the common parameters
     * and returns the result of toString on that map.
     */
    fun buildReportParams(): String {
        val params = ApiRepository.buildCommonParams()
        params["intelligence_package"] = getChannelExt()
        params["os_version"] = DeviceUtils.getSDKVersionName()
        params["imei"] = getImei()
        params["intelligence_package_log"] = getChannelExtLog()
        params["oaid_success_time"] = getOaidSuccessTime()
        return params.toString()
    }

    @SuppressLint("MissingPermission")
    private fun readMac(): String {
        var mac = ""
        // The MAC is read only below API 30; any exception leaves it empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            try {
                mac = DeviceUtils.getMacAddress()
            } catch (e: Exception) {
                // ignore
            }

        }

        return mac
    }

    private fun readBuildInfo(): String {
        // Joins brand and display with "&", e.g. brand "A" and display "B" give "A&B".
        return "${Build.BRAND}&${Build.DISPLAY}"
    }

    private fun isReady(): Boolean {
        if (!configured.get()) {
            LogUtils.e("激活上报数据采集异常：未预初始化")
            return false
        }
        
        if (!initialized.get()) {
            LogUtils.e("激活上报数据采集异常：未初始化")
            return false
        }
        
        return true
    }

    /**
     * Runs on IO and picks a query from the channel name; unmatched names log "channel error,
     * <channel>", while a matched query that returns null logs a system error.
     */
    private suspend fun collectChannelExt(): String? = withContext(Dispatchers.IO) {
        val packageName = AppContextHolder.getContext().packageName
        val channel = ChannelUtils.getChannel(AppContextHolder.getContext())
        var result: String? = null
        var hasChannel = false
        
        // 华为渠道
        if (channel == "huawei") {
            result = queryHuaweiPackage(packageName)
            hasChannel = true
        }
        
        // 荣耀渠道
        if (channel == "honor") {
            result = queryHonorPackage(packageName)
            hasChannel = true
        }
        
        // vivo渠道
        if (channel == "vivo") {
            result = queryVivoChannel(packageName)
            hasChannel = true
        }
        
        // An empty string from queryContentProvider is non-null, so it still counts as success.
        if (result != null) {
            channelExtLog = "success"
            result
        } else {
            if (!hasChannel){
                channelExtLog = "channel error, $channel"
            }else{
                channelExtLog = "system error, get intelligence_package error"
            }
            null
        }
    }

    /**
     * The counter goes up before the coroutine starts, so checkOaidAndReport cannot see zero while
     * this lookup is pending.
     */
    private fun collectChannelExtAsync() {
        pendingAsyncOperations.incrementAndGet()
        
        CoroutineScope(Dispatchers.IO).launch {
            try {
                channelExt = collectChannelExt()
                channelExt?.let { putPref(channelExtKey, it) }
                LogUtils.i("激活上报-智能分包收集完成: ${channelExt}")
            } catch (e: Exception) {
                LogUtils.e("激活上报-智能分包收集异常: ${e.message}")
            } finally {
                // Runs even after an exception: the counter is decremented, the flag is cleared
                // and the report check is posted to main, so a failed lookup does not block
                // activation.
                LogUtils.i("激活上报-智能分包收集完成，剩余异步操作数量: ${pendingAsyncOperations.decrementAndGet()}")
                channelExtCollecting.set(false)
                withContext(Dispatchers.Main) {
                    checkOaidAndReport()
                }
            }
        }
    }

    /**
     * 通过包名查询渠道
     */
    private fun queryChannelByPackage(): String? {
        // Uses the same channel-to-query dispatch as collectChannelExt but sets no log value and
        // runs on the calling thread.
        val packageName = AppContextHolder.getContext().packageName
        val channel = ChannelUtils.getChannel(AppContextHolder.getContext())
        var result: String? = null
        
        // 华为渠道
        if (channel == "huawei") {
            result = queryHuaweiPackage(packageName)
        }
        
        // 荣耀渠道
        if (channel == "honor") {
            result = queryHonorPackage(packageName)
        }
        
        // vivo渠道
        if (channel == "vivo") {
            result = queryVivoChannel(packageName)
        }
        
        return result
    }

    /**
     * 华为智能分包
     */
    private fun queryHuaweiPackage(pkgName: String): String? {
        // Asks a market content provider for the row about this package.
        val result = queryContentProvider(pkgName, "content://com.huawei.appmarket.commondata/item/5")
        LogUtils.i("华为智能分包结果: $result")
        return result
    }

    /**
     * 荣耀智能分包
     */
    private fun queryHonorPackage(pkgName: String): String? {
        val result = queryContentProvider(pkgName, "content://com.hihonor.appmarket.commondata/item/wisepackage")
        LogUtils.i("荣耀智能分包结果: $result")
        return result
    }

    /**
     * 查询应用市场的ContentProvider，结果行转为json
     */
    private fun queryContentProvider(pkgName: String, url: String): String? {
        // Passes the package name as selectionArgs with a null selection. Each row becomes an
        // ordered map of column to value, and the list is turned into JSON by Gson, e.g. one row
        // a=1, b="x" gives [{"a":1,"b":"x"}].
        val uri = Uri.parse(url)
        val contentResolver: ContentResolver = appContext.contentResolver
        var result: String? = null
        var cursor: Cursor? = null
        try {
            cursor = contentResolver.query(uri, null, null, arrayOf(pkgName), null)
            val list = ArrayList<Map<String, Any?>>()
            if (cursor != null) {
                val columnNames = cursor.columnNames
                while (cursor.moveToNext()) {
                    val map = LinkedHashMap<String, Any?>()
                    for (column in columnNames) {
                        val columnIndex = cursor.getColumnIndex(column)
                        if (columnIndex != -1) {
                            when (cursor.getType(columnIndex)) {
                                Cursor.FIELD_TYPE_NULL -> map[column] = null
                                Cursor.FIELD_TYPE_INTEGER -> map[column] = cursor.getInt(columnIndex)
                                Cursor.FIELD_TYPE_FLOAT -> map[column] = cursor.getFloat(columnIndex)
                                Cursor.FIELD_TYPE_STRING -> map[column] = cursor.getString(columnIndex)
                                Cursor.FIELD_TYPE_BLOB -> map[column] = cursor.getBlob(columnIndex)
                                else -> map[column] = "Unknown Type"
                            }
                        }
                    }
                    list.add(map)
                }
            }
            // A null cursor or no rows gives "", while an exception leaves null; the finally block
            // closes the cursor in every case.
            result = if (list.isEmpty()) "" else Gson().toJson(list)
        } catch (e: Exception) {
            LogUtils.e("异常-cursor智能分包:${e.message}")
        } finally {
            cursor?.close()
        }
        return result
    }

    /**
     * vivo智能分包
     */
    @SuppressLint("Recycle")
    private fun queryVivoChannel(pkgName: String): String? {
        val uri = Uri.parse("content://com.bbk.appstore.provider.appstatus")
        val contentResolver: ContentResolver = appContext.contentResolver
        var result: String? = null
        try {
            val bundle = Bundle()
            bundle.putString("package_name", pkgName)
            // From API 29 it calls through an unstable client that is closed in finally; older
            // versions call ContentResolver.call directly.
            val resultBundle: Bundle? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val client: ContentProviderClient? = contentResolver.acquireUnstableContentProviderClient(uri)
                try {
                    if (client != null) client.call("read_channel", null, bundle) else null
                } finally {
                    client?.close()
                }
            } else {
                contentResolver.call(uri, "read_channel", null, bundle)
            }
            // A missing "channelValue" key leaves the result null, which collectChannelExt logs as
            // a system error.
            if (resultBundle != null) {
                result = resultBundle.getString("channelValue")
                LogUtils.i("vivo智能分包: $result $resultBundle")
            }
        } catch (e: Exception) {
            LogUtils.e("异常-vivo智能分包:${e.message}")
        }
        LogUtils.i("vivo智能分包结果: $result")
        return result
    }

    /**
     * Records the end time and stores the value; the elapsed time is stored only when it is
     * positive and the value is non-empty, e.g. begin 1000 and end 3500 store "2500".
     */
    private fun onOaidObtained(oaidValue: String) {
        oaidEndTime = System.currentTimeMillis()
        oaidIsGetting = false
        oaid = oaidValue
        putPref(oaidKey, oaidValue)
        LogUtils.i("update oaid:$oaidValue, beginTime:{${oaidBeginTime}},endTime:{${oaidEndTime}}")

        val duration = getOaidElapsedTime()
        if (duration > 0 && oaidValue.isNotEmpty()) {
            putPref(oaidTotalTimeKey, duration.toString())
        }
    }

    /**
     * 获取当前包名对应的证书文件名
     */
    private fun getCertName(): String {
        // Maps the current package name to a certificate file name; an unlisted name logs an error
        // and falls back to "<package>.cert.pem".
        val packageName = AppContextHolder.getContext().packageName
        return when (packageName) {
            "cn.zhixiohao.speechtotext" -> "cn.zhixiohao.speechtotext.cert.pem"
            "cn.daltaro.zld.penney.voicetotext" -> "cn.daltaro.zld.penney.voicetotext.cert.pem"
            "cn.daltaro.zld.compression.unzip" -> "cn.daltaro.zld.compression.unzip.cert.pem"
            "cn.mashanghudong.zip.allround" -> "cn.mashanghudong.zip.allround.cert.pem"
            else -> {
                LogUtils.e("oaid 证书异常，未配置包名相关证书: $packageName")
                "$packageName.cert.pem"
            }
        }
    }

    private fun isMainThread(): Boolean {
        // True only on the thread that owns the main Looper; used only in log messages.
        return Thread.currentThread() == Looper.getMainLooper().thread
    }

    /**
     * Returns -1 while collection is in progress, when either timestamp is unset, or when the end
     * is not after the start.
     */
    private fun getOaidElapsedTime(): Long {
        if (oaidIsGetting) {
            return -1L
        }
        val begin = oaidBeginTime
        if (begin <= 0) return -1L
        val end = oaidEndTime
        if (end <= 0) return -1L
        val elapsed = end - begin
        return if (elapsed > 0) elapsed else -1L
    }

}
}
