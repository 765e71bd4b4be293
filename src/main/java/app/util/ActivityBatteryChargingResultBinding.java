/*
 * Binds the views of layout c and fails fast when any of them is absent. inflate creates the tree
 * and always ends in bind. bind looks up 46 direct views and one included layout under the root in
 * a fixed order, wraps the included one in LayoutResultToolbarBinding, and passes everything to
 * the constructor, which only stores it. A failed lookup skips construction and throws with the
 * resource name of the first missing id. Charts are paired with cards, labels with values, and a
 * scroll view and save button are bound alongside them.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.module.home.R;

/**
 * Binds every view of layout R.layout.c that this screen uses. Every field is required: bind
 * throws before construction if any view is absent, so no field is ever null. Fields are final and
 * set once, in the constructor.
 */
public final class ActivityBatteryChargingResultBinding implements ViewBinding {

    /**
     * Top-level view of the layout. getRoot returns it, and bind casts the root it is given to
     * this type.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * Bound from id j, the first lookup in bind; if it is absent, none of the other 46 lookups
     * run.
     */
    @NonNull public final LinearLayoutCompat contentLayout;
    /**
     * Each LineChart field is paired with the CardView field declared right after it, and bind
     * looks up the chart first; the pairs are currentNow, level, power, speed and voltage.
     */
    @NonNull public final LineChart currentNowChart;
    @NonNull public final CardView currentNowCard;
    @NonNull public final ConstraintLayout summaryLayout;
    /**
     * Label and value TextViews mostly come in pairs, label first, and bind follows that order, so
     * when both views of a pair are absent the label's id is the one reported.
     */
    @NonNull public final TextView designCapacityLabel;
    @NonNull public final TextView designCapacityValue;
    @NonNull public final CardView batteryInfoCard;
    @NonNull public final TextView healthLabel;
    @NonNull public final TextView healthValue;
    /**
     * screenInfoValue has no label field of its own; it sits between the health pair and the
     * technology pair in field, parameter and lookup order alike.
     */
    @NonNull public final TextView screenInfoValue;
    @NonNull public final TextView technologyLabel;
    @NonNull public final TextView technologyValue;
    @NonNull public final ConstraintLayout detailLayout;
    @NonNull public final TextView rangeLabel;
    @NonNull public final TextView rangeValue;
    @NonNull public final TextView voltageAvgLabel;
    @NonNull public final TextView voltageAvgValue;
    @NonNull public final TextView estimatedCapacityLabel;
    @NonNull public final TextView estimatedCapacityValue;
    @NonNull public final TextView ofDesignLabel;
    @NonNull public final TextView ofDesignValue;
    @NonNull public final CardView sessionInfoCard;
    @NonNull public final TextView chargedLabel;
    @NonNull public final TextView chargedValue;
    @NonNull public final TextView currentAvgLabel;
    @NonNull public final TextView currentAvgValue;
    @NonNull public final TextView durationLabel;
    @NonNull public final TextView durationValue;
    /**
     * From here the order interleaves: plugLabel, maxPowerLabel, then plugValue, maxPowerValue,
     * bound from ids L, M, N and O; the constructor and bind both keep this order rather than a
     * label-value order.
     */
    @NonNull public final TextView plugLabel;
    @NonNull public final TextView maxPowerLabel;
    @NonNull public final TextView plugValue;
    @NonNull public final TextView maxPowerValue;
    /**
     * maxTemperatureLabel and maxTemperatureValue enclose infoText12 and infoText13, which are
     * bound from ids P, Q, R and S in declaration order.
     */
    @NonNull public final TextView maxTemperatureLabel;
    @NonNull public final TextView infoText12;
    @NonNull public final TextView infoText13;
    @NonNull public final TextView maxTemperatureValue;
    @NonNull public final LineChart levelChart;
    @NonNull public final CardView levelCard;
    @NonNull public final LineChart powerChart;
    @NonNull public final CardView powerCard;
    @NonNull public final NestedScrollView scrollView;
    @NonNull public final Button saveButton;
    @NonNull public final LineChart speedChart;
    @NonNull public final CardView speedCard;
    @NonNull public final LineChart voltageChart;
    @NonNull public final CardView voltageCard;
    /**
     * Binding of the layout included under id T3, built from that view by LayoutResultToolbarBinding.bind.
     */
    @NonNull public final LayoutResultToolbarBinding includedBinding;

    /**
     * Only stores the given views and does no lookups. Parameter order matches field order, and
     * bind passes its arguments in that same order. Many parameters share the TextView type, so a
     * swapped pair still compiles and silently binds the wrong views.
     */
    public ActivityBatteryChargingResultBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull LinearLayoutCompat contentLayout,
            @NonNull LineChart currentNowChart,
            @NonNull CardView currentNowCard,
            @NonNull ConstraintLayout summaryLayout,
            @NonNull TextView designCapacityLabel,
            @NonNull TextView designCapacityValue,
            @NonNull CardView batteryInfoCard,
            @NonNull TextView healthLabel,
            @NonNull TextView healthValue,
            @NonNull TextView screenInfoValue,
            @NonNull TextView technologyLabel,
            @NonNull TextView technologyValue,
            @NonNull ConstraintLayout detailLayout,
            @NonNull TextView rangeLabel,
            @NonNull TextView rangeValue,
            @NonNull TextView voltageAvgLabel,
            @NonNull TextView voltageAvgValue,
            @NonNull TextView estimatedCapacityLabel,
            @NonNull TextView estimatedCapacityValue,
            @NonNull TextView ofDesignLabel,
            @NonNull TextView ofDesignValue,
            @NonNull CardView sessionInfoCard,
            @NonNull TextView chargedLabel,
            @NonNull TextView chargedValue,
            @NonNull TextView currentAvgLabel,
            @NonNull TextView currentAvgValue,
            @NonNull TextView durationLabel,
            @NonNull TextView durationValue,
            @NonNull TextView plugLabel,
            @NonNull TextView maxPowerLabel,
            @NonNull TextView plugValue,
            @NonNull TextView maxPowerValue,
            @NonNull TextView maxTemperatureLabel,
            @NonNull TextView infoText12,
            @NonNull TextView infoText13,
            @NonNull TextView maxTemperatureValue,
            @NonNull LineChart levelChart,
            @NonNull CardView levelCard,
            @NonNull LineChart powerChart,
            @NonNull CardView powerCard,
            @NonNull NestedScrollView scrollView,
            @NonNull Button saveButton,
            @NonNull LineChart speedChart,
            @NonNull CardView speedCard,
            @NonNull LineChart voltageChart,
            @NonNull CardView voltageCard,
            @NonNull LayoutResultToolbarBinding includedBinding) {
        // The parameter is named rootView but is stored in rootLayout, which getRoot returns. The
        // constructor is public, so code outside bind can build a binding from any views without
        // bind's checks, and the NonNull annotations are not enforced at runtime.
        this.rootLayout = rootView;
        this.contentLayout = contentLayout;
        this.currentNowChart = currentNowChart;
        this.currentNowCard = currentNowCard;
        this.summaryLayout = summaryLayout;
        this.designCapacityLabel = designCapacityLabel;
        this.designCapacityValue = designCapacityValue;
        this.batteryInfoCard = batteryInfoCard;
        this.healthLabel = healthLabel;
        this.healthValue = healthValue;
        this.screenInfoValue = screenInfoValue;
        this.technologyLabel = technologyLabel;
        this.technologyValue = technologyValue;
        this.detailLayout = detailLayout;
        this.rangeLabel = rangeLabel;
        this.rangeValue = rangeValue;
        this.voltageAvgLabel = voltageAvgLabel;
        this.voltageAvgValue = voltageAvgValue;
        this.estimatedCapacityLabel = estimatedCapacityLabel;
        this.estimatedCapacityValue = estimatedCapacityValue;
        this.ofDesignLabel = ofDesignLabel;
        this.ofDesignValue = ofDesignValue;
        this.sessionInfoCard = sessionInfoCard;
        this.chargedLabel = chargedLabel;
        this.chargedValue = chargedValue;
        this.currentAvgLabel = currentAvgLabel;
        this.currentAvgValue = currentAvgValue;
        this.durationLabel = durationLabel;
        this.durationValue = durationValue;
        this.plugLabel = plugLabel;
        this.maxPowerLabel = maxPowerLabel;
        this.plugValue = plugValue;
        this.maxPowerValue = maxPowerValue;
        this.maxTemperatureLabel = maxTemperatureLabel;
        this.infoText12 = infoText12;
        this.infoText13 = infoText13;
        this.maxTemperatureValue = maxTemperatureValue;
        this.levelChart = levelChart;
        this.levelCard = levelCard;
        this.powerChart = powerChart;
        this.powerCard = powerCard;
        this.scrollView = scrollView;
        this.saveButton = saveButton;
        this.speedChart = speedChart;
        this.speedCard = speedCard;
        this.voltageChart = voltageChart;
        this.voltageCard = voltageCard;
        // The only field that holds a binding rather than a view; bind builds it from the T3 view
        // before calling this constructor.
        this.includedBinding = includedBinding;
    }

    /**
     * Narrows the View return type of the interface to ConstraintLayout, so callers can use layout
     * methods without a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // This is the exact view object that bind was given, so a caller holding that view and
        // this binding sees one and the same root.
        return rootLayout;
    }

    /**
     * Inflates with no parent and does not attach, so the caller must add the root to a hierarchy
     * itself. With no parent, LayoutInflater does not apply the root's layout_ attributes from the
     * XML.
     */
    @NonNull
    public static ActivityBatteryChargingResultBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates to the three-argument overload, so this path also ends in bind and throws the
        // same way on a missing view.
        return inflate(inflater, null, false);
    }

    /**
     * The parent is used for layout params and is only added to when attachToParent is true. In
     * that case parent must be non-null, or addView throws NullPointerException.
     */
    @NonNull
    public static ActivityBatteryChargingResultBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always false here, so inflate returns the layout root rather than the parent. Attaching
        // is done by hand below.
        View root = inflater.inflate(R.layout.c, parent, false);
        if (attachToParent) {
            // addView appends the root after parent's existing children; its layout params were
            // already generated from parent during inflation because parent was passed to inflate.
            parent.addView(root);
        }
        // Binding happens after attaching, so a missing required view throws even though the root
        // was already added to parent.
        return bind(root);
    }

    /**
     * Looks up each required view under rootView in field order. The first view not found ends the
     * search, and the method throws with that view's resource name. Later views are not checked,
     * so when several are missing only the first is reported.
     */
    @NonNull
    public static ActivityBatteryChargingResultBinding bind(@NonNull View rootView) {
        // Holds the id of the view being looked up, reported if it is missing.
        int id;
        // Every break leaves this labeled block and skips the return, landing on the throw below.
        // The throw is reached only on a missing view, because finishing all lookups returns from
        // inside the block.
        missingId: {
        // id is set before each lookup so that after a break it names the view that failed. A new
        // lookup must follow the same pattern, or the error names the previous view.
        id = R.id.j;
        // findChildViewById is generic, so the cast to the declared type happens at this
        // assignment. A view of another class under this id throws ClassCastException instead of
        // breaking out.
        LinearLayoutCompat contentLayout = ViewBindings.findChildViewById(rootView, R.id.j);
        // Example: if id j is absent, id still holds R.id.j at the break, so the message names j
        // and the remaining 46 lookups never run.
        if (contentLayout == null) {
            break missingId;
        }

        id = R.id.k;
        // Every lookup starts from rootView, not from a view found earlier, so bind does not check
        // how the found views are nested among one another.
        LineChart currentNowChart = ViewBindings.findChildViewById(rootView, R.id.k);
        if (currentNowChart == null) {
            break missingId;
        }

        id = R.id.l;
        // Each card is looked up after its chart, so when both are absent the chart's id is the
        // one reported.
        CardView currentNowCard = ViewBindings.findChildViewById(rootView, R.id.l);
        if (currentNowCard == null) {
            break missingId;
        }

        id = R.id.m;
        // This container is only stored; the TextViews after it are still searched from rootView,
        // so they need not sit inside it for bind to succeed.
        ConstraintLayout summaryLayout = ViewBindings.findChildViewById(rootView, R.id.m);
        if (summaryLayout == null) {
            break missingId;
        }

        id = R.id.n;
        // Example: with both n and o absent, id holds R.id.n at the break, so the message ends
        // with id/n and o is never looked up.
        TextView designCapacityLabel = ViewBindings.findChildViewById(rootView, R.id.n);
        if (designCapacityLabel == null) {
            break missingId;
        }

        id = R.id.o;
        TextView designCapacityValue = ViewBindings.findChildViewById(rootView, R.id.o);
        if (designCapacityValue == null) {
            break missingId;
        }

        id = R.id.p;
        CardView batteryInfoCard = ViewBindings.findChildViewById(rootView, R.id.p);
        if (batteryInfoCard == null) {
            break missingId;
        }

        id = R.id.q;
        TextView healthLabel = ViewBindings.findChildViewById(rootView, R.id.q);
        if (healthLabel == null) {
            break missingId;
        }

        id = R.id.r;
        TextView healthValue = ViewBindings.findChildViewById(rootView, R.id.r);
        if (healthValue == null) {
            break missingId;
        }

        id = R.id.s;
        // Looked up on its own between the health and technology pairs, matching its position
        // among the constructor parameters.
        TextView screenInfoValue = ViewBindings.findChildViewById(rootView, R.id.s);
        if (screenInfoValue == null) {
            break missingId;
        }

        id = R.id.t;
        TextView technologyLabel = ViewBindings.findChildViewById(rootView, R.id.t);
        if (technologyLabel == null) {
            break missingId;
        }

        id = R.id.u;
        TextView technologyValue = ViewBindings.findChildViewById(rootView, R.id.u);
        if (technologyValue == null) {
            break missingId;
        }

        id = R.id.v;
        ConstraintLayout detailLayout = ViewBindings.findChildViewById(rootView, R.id.v);
        if (detailLayout == null) {
            break missingId;
        }

        id = R.id.w;
        TextView rangeLabel = ViewBindings.findChildViewById(rootView, R.id.w);
        if (rangeLabel == null) {
            break missingId;
        }

        id = R.id.x;
        TextView rangeValue = ViewBindings.findChildViewById(rootView, R.id.x);
        if (rangeValue == null) {
            break missingId;
        }

        id = R.id.y;
        TextView voltageAvgLabel = ViewBindings.findChildViewById(rootView, R.id.y);
        if (voltageAvgLabel == null) {
            break missingId;
        }

        id = R.id.z;
        TextView voltageAvgValue = ViewBindings.findChildViewById(rootView, R.id.z);
        if (voltageAvgValue == null) {
            break missingId;
        }

        id = R.id.A;
        TextView estimatedCapacityLabel = ViewBindings.findChildViewById(rootView, R.id.A);
        if (estimatedCapacityLabel == null) {
            break missingId;
        }

        id = R.id.B;
        TextView estimatedCapacityValue = ViewBindings.findChildViewById(rootView, R.id.B);
        if (estimatedCapacityValue == null) {
            break missingId;
        }

        id = R.id.C;
        TextView ofDesignLabel = ViewBindings.findChildViewById(rootView, R.id.C);
        if (ofDesignLabel == null) {
            break missingId;
        }

        id = R.id.D;
        TextView ofDesignValue = ViewBindings.findChildViewById(rootView, R.id.D);
        if (ofDesignValue == null) {
            break missingId;
        }

        id = R.id.E;
        CardView sessionInfoCard = ViewBindings.findChildViewById(rootView, R.id.E);
        if (sessionInfoCard == null) {
            break missingId;
        }

        id = R.id.F;
        TextView chargedLabel = ViewBindings.findChildViewById(rootView, R.id.F);
        if (chargedLabel == null) {
            break missingId;
        }

        id = R.id.G;
        TextView chargedValue = ViewBindings.findChildViewById(rootView, R.id.G);
        if (chargedValue == null) {
            break missingId;
        }

        id = R.id.H;
        TextView currentAvgLabel = ViewBindings.findChildViewById(rootView, R.id.H);
        if (currentAvgLabel == null) {
            break missingId;
        }

        id = R.id.I;
        TextView currentAvgValue = ViewBindings.findChildViewById(rootView, R.id.I);
        if (currentAvgValue == null) {
            break missingId;
        }

        id = R.id.J;
        TextView durationLabel = ViewBindings.findChildViewById(rootView, R.id.J);
        if (durationLabel == null) {
            break missingId;
        }

        id = R.id.K;
        TextView durationValue = ViewBindings.findChildViewById(rootView, R.id.K);
        if (durationValue == null) {
            break missingId;
        }

        id = R.id.L;
        TextView plugLabel = ViewBindings.findChildViewById(rootView, R.id.L);
        if (plugLabel == null) {
            break missingId;
        }

        id = R.id.M;
        // The lookup order L, M, N, O matches the constructor order plugLabel, maxPowerLabel,
        // plugValue, maxPowerValue. All four are TextViews, so reordering these blocks without
        // changing the constructor still compiles but binds the wrong views.
        TextView maxPowerLabel = ViewBindings.findChildViewById(rootView, R.id.M);
        if (maxPowerLabel == null) {
            break missingId;
        }

        id = R.id.N;
        TextView plugValue = ViewBindings.findChildViewById(rootView, R.id.N);
        if (plugValue == null) {
            break missingId;
        }

        id = R.id.O;
        TextView maxPowerValue = ViewBindings.findChildViewById(rootView, R.id.O);
        if (maxPowerValue == null) {
            break missingId;
        }

        id = R.id.P;
        TextView maxTemperatureLabel = ViewBindings.findChildViewById(rootView, R.id.P);
        if (maxTemperatureLabel == null) {
            break missingId;
        }

        id = R.id.Q;
        // infoText12 and infoText13 are required like every other view; either one being absent
        // throws here even if every other view is present.
        TextView infoText12 = ViewBindings.findChildViewById(rootView, R.id.Q);
        if (infoText12 == null) {
            break missingId;
        }

        id = R.id.R;
        TextView infoText13 = ViewBindings.findChildViewById(rootView, R.id.R);
        if (infoText13 == null) {
            break missingId;
        }

        id = R.id.S;
        TextView maxTemperatureValue = ViewBindings.findChildViewById(rootView, R.id.S);
        if (maxTemperatureValue == null) {
            break missingId;
        }

        id = R.id.T;
        // From here the charts alternate with their cards: level then power, then after the scroll
        // view and save button come speed and voltage.
        LineChart levelChart = ViewBindings.findChildViewById(rootView, R.id.T);
        if (levelChart == null) {
            break missingId;
        }

        id = R.id.U;
        CardView levelCard = ViewBindings.findChildViewById(rootView, R.id.U);
        if (levelCard == null) {
            break missingId;
        }

        id = R.id.V;
        LineChart powerChart = ViewBindings.findChildViewById(rootView, R.id.V);
        if (powerChart == null) {
            break missingId;
        }

        id = R.id.W;
        CardView powerCard = ViewBindings.findChildViewById(rootView, R.id.W);
        if (powerCard == null) {
            break missingId;
        }

        id = R.id.X;
        // The scroll view and save button are checked between the power and speed pairs, so their
        // place in this sequence decides which id is reported when several are absent.
        NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.X);
        if (scrollView == null) {
            break missingId;
        }

        id = R.id.Y;
        // Example: a layout without id Y passes 41 lookups, breaks here with id set to R.id.Y and
        // throws naming Y; Z, a0, b0, c0 and T3 are never checked.
        Button saveButton = ViewBindings.findChildViewById(rootView, R.id.Y);
        if (saveButton == null) {
            break missingId;
        }

        id = R.id.Z;
        LineChart speedChart = ViewBindings.findChildViewById(rootView, R.id.Z);
        if (speedChart == null) {
            break missingId;
        }

        id = R.id.a0;
        CardView speedCard = ViewBindings.findChildViewById(rootView, R.id.a0);
        if (speedCard == null) {
            break missingId;
        }

        id = R.id.b0;
        LineChart voltageChart = ViewBindings.findChildViewById(rootView, R.id.b0);
        if (voltageChart == null) {
            break missingId;
        }

        id = R.id.c0;
        // voltageCard is the last direct view; after it only the included layout remains to be
        // checked.
        CardView voltageCard = ViewBindings.findChildViewById(rootView, R.id.c0);
        if (voltageCard == null) {
            break missingId;
        }

        // The included layout is looked up as a plain View, and only its presence is checked here
        // before it is handed to LayoutResultToolbarBinding.bind.
        id = R.id.T3;
        View includedView = ViewBindings.findChildViewById(rootView, R.id.T3);
        if (includedView == null) {
            break missingId;
        }
        // Runs only after all 47 lookups have found their views. Anything it throws propagates
        // unchanged and does not go through the missing-view message built below.
        LayoutResultToolbarBinding includedBinding = LayoutResultToolbarBinding.bind(includedView);

        // Reached only when every lookup succeeded. The cast throws ClassCastException if rootView
        // is not a ConstraintLayout.
        return new ActivityBatteryChargingResultBinding((ConstraintLayout) rootView, contentLayout, currentNowChart, currentNowCard,
                summaryLayout, designCapacityLabel, designCapacityValue, batteryInfoCard, healthLabel, healthValue, screenInfoValue,
                technologyLabel, technologyValue, detailLayout, rangeLabel, rangeValue, voltageAvgLabel, voltageAvgValue, estimatedCapacityLabel,
                estimatedCapacityValue, ofDesignLabel, ofDesignValue, sessionInfoCard, chargedLabel, chargedValue, currentAvgLabel,
                currentAvgValue, durationLabel, durationValue, plugLabel, maxPowerLabel, plugValue, maxPowerValue,
                maxTemperatureLabel, infoText12, infoText13, maxTemperatureValue, levelChart, levelCard, powerChart,
                powerCard, scrollView, saveButton, speedChart, speedCard, voltageChart, voltageCard,
                includedBinding);
        }
        // getResourceName turns the numeric id into its full package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so callers of bind and inflate need no throws clause, and the failure shows
        // up at bind time rather than as a later null dereference.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
