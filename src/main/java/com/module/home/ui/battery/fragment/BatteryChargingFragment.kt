/*
 * Shows a live battery-charging screen made of a wave gauge, numeric readouts and a line chart of
 * charging power against elapsed time. The two LineDataSet fields are created in initData, so
 * initData must run before setupChart attaches them to the chart and before any live update
 * arrives. observeData loads stored history, registers a receiver for update and finish
 * broadcasts, starts the charging service and begins a one-second polling loop. Each update
 * broadcast adds a point to the power series and may replace the single peak point, and a finish
 * broadcast rebuilds both series from stored history. onDestroyView unregisters the receiver and
 * drops any pending polls.
 */
package com.module.home.ui.battery.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.util.BaseFragment
import app.util.BatteryUtil
import app.util.ColorUtil
import app.util.FragmentBatteryChargingBinding
import app.util.IntentUtil
import app.util.Logger
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.module.home.R
import com.module.home.service.BatteryChargingService
import com.module.home.service.entity.BatteryCharging
import com.module.home.ui.battery.BatteryChargingResultActivity
import com.module.home.ui.battery.viewmodel.BatteryChargingViewModel
import com.module.home.ui.battery.viewmodel.BatteryViewModel
import java.text.DecimalFormat

class BatteryChargingFragment : BaseFragment<FragmentBatteryChargingBinding>(),
    View.OnClickListener {
    /**
     * Taken from the activity-scoped provider, so this fragment and its host activity share one
     * instance holding deviceName, batteryChange and the test start and stop flags.
     */
    private lateinit var viewModel: BatteryViewModel

    /**
     * After every clear-then-add in bindCharging and loadHistory, this series holds at most one
     * point, the highest power seen so far.
     */
    private lateinit var lineDataSetPowerMax: LineDataSet
    private lateinit var lineDataSetPower: LineDataSet

    /**
     * Stays null until registerReceiver runs, so unregisterReceiver does nothing if registration
     * never happened.
     */
    private var chargingReceiver: ChargingReceiver? = null
    /**
     * Set by loadHistory when no stored session exists, and read by bindCharging to change the
     * status text once live data arrives.
     */
    private var hasNoData = false

    /**
     * Bound to the main looper, so refreshUi and its view updates run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Running peak for the live session; each update's power is compared against it, starting from
     * the default power of a new BatteryCharging.
     */
    private val peakCharging = BatteryCharging()

    override fun initData(savedInstanceState: Bundle?) {
        viewModel =
            ViewModelProvider(requireActivity()).get(BatteryViewModel::class.java)
        // Both series start with no entries, and their labels come from string resources.
        lineDataSetPower = LineDataSet(null, getString(R.string.battery_charging_power))
        lineDataSetPower.clear()
        lineDataSetPowerMax = LineDataSet(null, getString(R.string.battery_charge_max_power))
        lineDataSetPowerMax.clear()
    }

    private fun registerReceiver() {
        chargingReceiver = ChargingReceiver()
        val filter = IntentFilter().apply {
            addAction("com.kkj.battery.charging_update")
            addAction("com.kkj.battery.charging_finish")
        }
        // From Android 13, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from
        // within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context?.registerReceiver(chargingReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context?.registerReceiver(chargingReceiver, filter)
        }
    }

    private fun unregisterReceiver() {
        chargingReceiver?.let { context?.unregisterReceiver(it) }
    }

    // Polls the live battery stats once per second
    private fun scheduleRefresh() {
        // refreshUi calls this again at its end, so a single call starts a chain of ticks one
        // second apart that ends only when onDestroyView removes the handler's callbacks.
        handler.postDelayed({
            refreshUi()
        }, 1000)
    }

    private fun refreshUi() {
        // Reads live values from the calculator instance; the current is scaled using the
        // converted voltage.
        binding?.waveLoadingView?.setProgressValue(BatteryUtil.calculator.getInstance(requireContext()).percent)
        binding?.waveLoadingView?.setCenterTitle(
            getString(R.string.module_battery_percent, BatteryUtil.calculator.getInstance(requireContext()).percent)
        )
        binding?.waveLoadingView?.setBottomTitle(BatteryUtil.calculator.getStatusText(context))
        binding?.tvCurrent?.text = getString(
            R.string.m_ch_mA,
            BatteryUtil.calculator.scaleCurrent(
                BatteryUtil.calculator.getInstance(requireContext()).currentNow,
                BatteryUtil.calculator.convertVoltage(BatteryUtil.calculator.getInstance(requireContext()).voltage)
            )
        )
        binding?.tvPower?.text = getString(R.string.m_ch_w, BatteryUtil.calculator.getInstance(requireContext()).power)
        binding?.tvCapacity?.text = getString(
            R.string.m_ch_mAh,
            BatteryUtil.calculator.getInstance(requireContext()).designCapacity
        )
        scheduleRefresh()
    }

    private fun bindCharging(charging: BatteryCharging) {
        // After an empty history, the first live update switches the status text away from the
        // no-data message.
        if (hasNoData) {
            binding?.tvStatus?.text = getString(R.string.i, getString(R.string.p))
        }
        Logger.log(
            logTag,
            "currentBatteryLevel:: ${charging.currentBatteryLevel}"
        )
        binding?.waveLoadingView?.setProgressValue(charging.currentBatteryLevel)
        binding?.waveLoadingView?.setCenterTitle(getString(R.string.module_battery_percent, charging.currentBatteryLevel))
        binding?.waveLoadingView?.setBottomTitle(BatteryUtil.calculator.getStatusText(context))
        binding?.tvCurrent?.text = getString(R.string.m_ch_mA, charging.currentNow)
        binding?.tvPower?.text = getString(R.string.m_ch_w, charging.power)
        binding?.tvCapacity?.text = getString(R.string.m_ch_mAh, charging.batteryCapacity)
        binding?.tvTemperature?.text = getString(R.string.temp_c, charging.chargingTemp)
        binding?.tvAddLevel?.text = BatteryViewModel.formatLevel(context, charging.addBatteryLevel)
        binding?.tvDuration?.text =
            BatteryViewModel.formatDuration(context, charging.chargingDuration)
        binding?.tvSpeed?.text = getString(R.string.level_per_hour, charging.chargingSpeed)
        // Uses a strict comparison. If the peak is 10 W and an update reports 12 W at 90000 ms,
        // the peak becomes 12 W and the max series is replaced by the single point (90, 12).
        if (peakCharging.power < charging.power) {
            peakCharging.power = charging.power
            peakCharging.chargingDuration = charging.chargingDuration
            lineDataSetPowerMax.clear()
            lineDataSetPowerMax.addEntryOrdered(
                Entry(
                    charging.chargingDuration / 1000f,
                    charging.power
                )
            )
        }
        // addEntry appends, so the x order of the curve follows the order in which broadcasts
        // arrive.
        lineDataSetPower.addEntry(
            Entry(
                charging.chargingDuration / 1000f,
                charging.power
            )
        )
        binding?.lineChart?.apply {
            // Durations are in milliseconds and the x axis is in seconds. For example, 150000 ms
            // becomes 150, which the axis formatter shows as 02:30, and the chart then spans from
            // 0 to the latest point.
            xAxis?.setAxisMaximum(charging.chargingDuration / 1000f)
            // notifyDataChanged recomputes the data bounds, notifyDataSetChanged recomputes the
            // chart layout, and invalidate redraws the chart.
            lineData?.notifyDataChanged()
            notifyDataSetChanged()
            invalidate()
        }
    }

    /**
     * Rebuilds both series from stored history. Only the first session is used: its last record
     * fills the text fields, and all of its records form the curve.
     */
    fun loadHistory() {
        lineDataSetPower.clear()
        lineDataSetPowerMax.clear()
        val sessions =
            BatteryChargingService.getLevelHistory(requireContext())
        // With no stored session, the readouts show zero or their default formatted values, and
        // the chart shows its no-data text.
        if (sessions.isEmpty()) {
            hasNoData = true
            binding?.tvStatus?.text = getString(R.string.i, getString(R.string.l))
            binding?.tvTemperature?.text = getString(R.string.temp_c, 0f)
            binding?.tvAddLevel?.text = BatteryViewModel.formatLevel(context)
            binding?.tvDuration?.text = BatteryViewModel.formatDuration(context)
            binding?.tvSpeed?.text = getString(R.string.level_per_hour, 0f)
            binding?.lineChart?.setNoDataText(getString(R.string.J))
        } else {
            // Taking first() and then last() assumes the first session is not empty.
            val last = sessions.first().last()
            binding?.tvStatus?.text = getString(R.string.i, getString(R.string.q0))
            binding?.tvTemperature?.text = getString(R.string.temp_c, last.chargingTemp)
            binding?.tvAddLevel?.text =
                BatteryViewModel.formatLevel(context, last.addBatteryLevel)
            binding?.tvDuration?.text = BatteryViewModel.formatDuration(
                context, last.chargingDuration
            )
            binding?.tvSpeed?.text =
                getString(R.string.level_per_hour, last.chargingSpeed)
            binding?.ivResult?.visibility = View.VISIBLE
            // A local peak, separate from peakCharging. Because the comparison is strict, ties
            // keep the earliest record, and that record's current is also kept for display.
            val peak = BatteryCharging()
            sessions.first().forEach { charging ->
                lineDataSetPower.addEntry(
                    Entry(
                        charging.chargingDuration / 1000f,
                        charging.power
                    )
                )
                if (peak.power < charging.power) {
                    peak.power = charging.power
                    peak.currentNow = charging.currentNow
                    peak.chargingDuration = charging.chargingDuration
                }
            }
            lineDataSetPowerMax.addEntryOrdered(
                Entry(
                    peak.chargingDuration / 1000f,
                    peak.power
                )
            )
            binding?.lineChart?.apply {
                xAxis?.setAxisMaximum(sessions.first().last().chargingDuration / 1000f)
                lineData?.notifyDataChanged()
                notifyDataSetChanged()
                invalidate()
            }
            // After loading history, current and power show the peak record's values rather than
            // the last record's.
            binding?.tvCurrent?.text = getString(R.string.m_ch_mA, peak.currentNow)
            binding?.tvPower?.text = getString(R.string.m_ch_w, peak.power)
        }
    }

    override fun setupChart() {
        super.setupChart()
        binding?.ivResult?.setOnClickListener(this)
        lineDataSetPowerMax.apply {
            val color = ColorUtil.getColor(requireContext(), R.color.colorPower)
            setColor(color)
            setCircleColor(color)
            setDrawCircleHole(false)
            setLineWidth(4f)
            setValueTextSize(10f)
            setFillColor(color)
            // Alpha is on a 0 to 255 scale, so 50 gives a light fill.
            setFillAlpha(50)
            setDrawValues(true)
            setDrawCircles(true)
            setHighlightEnabled(false)
            setDrawHighlightIndicators(false)
            setDrawFilled(false)
            // The peak series is the only one that draws value labels, and they use the same power
            // string as the left axis.
            setValueFormatter { value, _, _, _ ->
                requireContext().getString(
                    R.string.module_battery_charging_power_history,
                    value
                )
            }
            this.setValueTextColor(ColorUtil.getColor(requireContext(), R.color.textDark))
        }
        lineDataSetPower.apply {
            val color = ColorUtil.getColor(requireContext(), R.color.colorPower)
            setColor(color)
            setCircleColor(color)
            setLineWidth(1.5f)
            setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
            setFillColor(color)
            setFillAlpha(50)
            setCircleRadius(1f)
            setDrawValues(false)
            setDrawCircles(false)
            setHighlightEnabled(false)
            setDrawHighlightIndicators(false)
            setDrawFilled(true)
        }
        binding?.lineChart?.apply {
            setDrawGridBackground(false)
            setDrawBorders(false)
            data = LineData(
                lineDataSetPower, lineDataSetPowerMax
            )
            // Rounds to at most two decimals and drops trailing zeros, so 12.0 becomes 12 and 7.5
            // stays 7.5.
            data.setValueFormatter { value, _, _, _ ->
                DecimalFormat("#.##").format(value)
            }
            // Value labels are drawn only while the number of visible entries stays below this
            // count.
            setMaxVisibleValueCount(7200)
            setTouchEnabled(false)
            legend.apply {
                this.setForm(Legend.LegendForm.LINE)
                setTextColor(ColorUtil.getColor(requireContext(), R.color.textDark))
                setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
                setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER)
                setOrientation(Legend.LegendOrientation.HORIZONTAL)
                setDrawInside(false)
                setEnabled(false)
            }
            description?.setEnabled(false)
            xAxis?.apply {
                this.setPosition(XAxis.XAxisPosition.BOTTOM)
                // Axis steps never go below one second.
                setGranularity(1f)
                this.setAxisMinimum(0f)
                // Negative values are clamped to 0, and values are whole seconds, so 75 is shown
                // as 01:15.
                setValueFormatter { value, _ ->
                    DateUtils.formatElapsedTime((if (value < 0) 0 else value).toLong())
                }
                setTextColor(ColorUtil.getColor(requireContext(), R.color.textDark))
            }
            axisLeft?.apply {
                setEnabled(true)
                this.setAxisMinimum(0f)
                // Formatted with the chart's own context
                setValueFormatter { value, _ ->
                    context.getString(
                        R.string.module_battery_charging_power_history,
                        value
                    )
                }
                setTextColor(ColorUtil.getColor(requireContext(), R.color.textDark))
            }
            axisRight?.setEnabled(false)
        }
    }

    override fun observeData(savedInstanceState: Bundle?) {
        super.observeData(savedInstanceState)
        // The observer's owner is the fragment, not its view lifecycle, which is why onDestroyView
        // removes these observers explicitly.
        viewModel.deviceName.observe(this@BatteryChargingFragment, {
            binding?.tvDeviceName?.text = it
        })

        // History is loaded before the receiver is registered, so a finish broadcast arriving
        // later rebuilds the chart on top of this state.
        loadHistory()

        viewModel.batteryChange.observe(this@BatteryChargingFragment, {
            // Stops the charging test as soon as a battery change shows the device is no longer
            // charging.
            if (!BatteryUtil.calculator.getInstance(requireContext()).charging) {
                BatteryChargingService.stopTest(requireContext())
            }
        })
        registerReceiver()
        BatteryChargingService.startTest(context)
        // postValue hands the flag to the main thread asynchronously, so observers see it after
        // this method returns.
        viewModel.batteryTestStart.postValue(true)
        // Empties the power curve just before live updates begin appending, while the peak point
        // is left in place.
        lineDataSetPower.clear()
        scheduleRefresh()
    }

    override fun onDestroyView() {
        unregisterReceiver()
        // A null token removes every pending callback, which ends the refresh chain.
        handler.removeCallbacksAndMessages(null)
        viewModel.batteryChange.removeObservers(this)
        viewModel.deviceName.removeObservers(this)
        super.onDestroyView()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentBatteryChargingBinding {
        return FragmentBatteryChargingBinding.inflate(inflater, container, false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.l0 -> startActivity(BatteryChargingResultActivity.createIntent(requireContext()))
        }
    }

    /**
     * An inner class, so it can reach the view model, the chart series and the binding of the
     * fragment that created it.
     */
    inner class ChargingReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            when (intent.action) {
                "com.kkj.battery.charging_finish" -> {
                    // Marks the last result as reported before the history is reloaded into the
                    // chart.
                    BatteryChargingViewModel.setLastResultReported(context, true)
                    viewModel.batteryTestStop.postValue(true)
                    loadHistory()
                }

                "com.kkj.battery.charging_update" -> {
                    // A missing or null parcelable under this key leaves the screen unchanged.
                    IntentUtil.getParcelableCompat(intent, "KeyBatteryCharging", BatteryCharging::class.java)
                        ?.let { bindCharging(it) }
                }
            }
        }
    }
}
