/*
 * Shows a sheet for one saved metric record with two options, deleting it or sharing a text about
 * it, and closes the sheet after either tap. rowKey and partitionKey identify the record to a
 * background delete job. shareMessage decides whether sharing is offered and is also the text that
 * is sent.
 */
package com.valravan.droiduk.metric.fragments;

import android.view.View;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.OptionsFragment;
import com.valravan.droiduk.support.jobs.DeleteMetricJob;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.metric_update_options_sheet)
public class MetricUpdateOptionsFragment extends OptionsFragment
{
    String metricType;

    @FragmentArg
    String  rowKey, partitionKey, shareMessage;

    @ViewById
    Button delete_record, share_result;

    @AfterViews
    void setup()
    {
        delete_record.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.delete_copy_2), null, null, null);
        share_result.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.share), null, null, null);
        // With no message the share option is hidden, so a tap can reach share only when
        // shareMessage is set.
        if (shareMessage == null)
        {
            share_result.setVisibility(View.GONE);
        }

    }

    @Click(R.id.delete_record)
    void delete()
    {
        // Turns on the host's loading indicator, then queues DeleteMetricJob with both keys. The
        // job runs independently and the sheet is dismissed without waiting for it.
        getCoreActivity().showLoading(true);
        ValraVanApplication application = ValraVanApplication.getInstance();
        application.getJobManager()
                .addJobInBackground(new DeleteMetricJob(getActivity(), partitionKey, rowKey));
        dismissMe();
    }

    @Background
    public void deleteMetric()
    {
    }

    @Click(R.id.share_result)
    void share()
    {
        if (shareMessage != null)
        {
            Util.shareMessage(getCoreActivity(), shareMessage);
        }
        dismissMe();
    }
}
