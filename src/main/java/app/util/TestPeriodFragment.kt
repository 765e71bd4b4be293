/*
 * Shows the period choices through RadioGroupLayoutBinding and keeps the radio group and
 * TestSettings in step.
 */
package app.util

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * The settings' test period page: the checked radio button's id is stored as the test period
 * (TestSettings), which the durability test service and the user screen read.
 */
class TestPeriodFragment : BaseFragment<RadioGroupLayoutBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RadioGroupLayoutBinding =
        RadioGroupLayoutBinding.inflate(inflater, container, false)

    override fun initView(savedInstanceState: Bundle?) {
        binding?.radioGroup?.run {
            // check runs before the listener is set, so showing the stored choice does not write
            // it back; with no binding, nothing is shown or saved.
            check(TestSettings.getTestPeriodId(context))
            setOnCheckedChangeListener { group, checkedId -> TestSettings.setTestPeriodId(group.context, checkedId) }
        }
    }
}
