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
    @NonNull public final LinearLayoutCompat contentLayout;
    @NonNull public final LineChart lineChart;
    @NonNull public final CardView cardView;
    @NonNull public final ConstraintLayout summaryLayout;
    @NonNull public final TextView titleText;
    @NonNull public final TextView subtitleText;
    @NonNull public final CardView cardView2;
    @NonNull public final TextView amountText;
    @NonNull public final TextView rateText;
    @NonNull public final TextView totalText;
    @NonNull public final TextView changeText;
    @NonNull public final TextView noteText;
    @NonNull public final ConstraintLayout detailLayout;
    @NonNull public final TextView minText;
    @NonNull public final TextView maxText;
    @NonNull public final TextView openText;
    @NonNull public final TextView closeText;
    @NonNull public final TextView highText;
    @NonNull public final TextView lowText;
    @NonNull public final TextView volumeText;
    @NonNull public final TextView turnoverText;
    @NonNull public final CardView cardView3;
    @NonNull public final TextView infoText1;
    @NonNull public final TextView infoText2;
    @NonNull public final TextView infoText3;
    @NonNull public final TextView infoText4;
    @NonNull public final TextView infoText5;
    @NonNull public final TextView infoText6;
    @NonNull public final TextView infoText7;
    @NonNull public final TextView infoText8;
    @NonNull public final TextView infoText9;
    @NonNull public final TextView infoText10;
    @NonNull public final TextView infoText11;
    @NonNull public final TextView infoText12;
    @NonNull public final TextView infoText13;
    @NonNull public final TextView infoText14;
    @NonNull public final LineChart lineChart2;
    @NonNull public final CardView cardView4;
    @NonNull public final LineChart lineChart3;
    @NonNull public final CardView cardView5;
    @NonNull public final NestedScrollView scrollView;
    @NonNull public final Button actionButton;
    @NonNull public final LineChart lineChart4;
    @NonNull public final CardView cardView6;
    @NonNull public final LineChart lineChart5;
    @NonNull public final CardView cardView7;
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
            @NonNull LineChart lineChart,
            @NonNull CardView cardView,
            @NonNull ConstraintLayout summaryLayout,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @NonNull CardView cardView2,
            @NonNull TextView amountText,
            @NonNull TextView rateText,
            @NonNull TextView totalText,
            @NonNull TextView changeText,
            @NonNull TextView noteText,
            @NonNull ConstraintLayout detailLayout,
            @NonNull TextView minText,
            @NonNull TextView maxText,
            @NonNull TextView openText,
            @NonNull TextView closeText,
            @NonNull TextView highText,
            @NonNull TextView lowText,
            @NonNull TextView volumeText,
            @NonNull TextView turnoverText,
            @NonNull CardView cardView3,
            @NonNull TextView infoText1,
            @NonNull TextView infoText2,
            @NonNull TextView infoText3,
            @NonNull TextView infoText4,
            @NonNull TextView infoText5,
            @NonNull TextView infoText6,
            @NonNull TextView infoText7,
            @NonNull TextView infoText8,
            @NonNull TextView infoText9,
            @NonNull TextView infoText10,
            @NonNull TextView infoText11,
            @NonNull TextView infoText12,
            @NonNull TextView infoText13,
            @NonNull TextView infoText14,
            @NonNull LineChart lineChart2,
            @NonNull CardView cardView4,
            @NonNull LineChart lineChart3,
            @NonNull CardView cardView5,
            @NonNull NestedScrollView scrollView,
            @NonNull Button actionButton,
            @NonNull LineChart lineChart4,
            @NonNull CardView cardView6,
            @NonNull LineChart lineChart5,
            @NonNull CardView cardView7,
            @NonNull LayoutResultToolbarBinding includedBinding) {
        this.rootLayout = rootView;
        this.contentLayout = contentLayout;
        this.lineChart = lineChart;
        this.cardView = cardView;
        this.summaryLayout = summaryLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.cardView2 = cardView2;
        this.amountText = amountText;
        this.rateText = rateText;
        this.totalText = totalText;
        this.changeText = changeText;
        this.noteText = noteText;
        this.detailLayout = detailLayout;
        this.minText = minText;
        this.maxText = maxText;
        this.openText = openText;
        this.closeText = closeText;
        this.highText = highText;
        this.lowText = lowText;
        this.volumeText = volumeText;
        this.turnoverText = turnoverText;
        this.cardView3 = cardView3;
        this.infoText1 = infoText1;
        this.infoText2 = infoText2;
        this.infoText3 = infoText3;
        this.infoText4 = infoText4;
        this.infoText5 = infoText5;
        this.infoText6 = infoText6;
        this.infoText7 = infoText7;
        this.infoText8 = infoText8;
        this.infoText9 = infoText9;
        this.infoText10 = infoText10;
        this.infoText11 = infoText11;
        this.infoText12 = infoText12;
        this.infoText13 = infoText13;
        this.infoText14 = infoText14;
        this.lineChart2 = lineChart2;
        this.cardView4 = cardView4;
        this.lineChart3 = lineChart3;
        this.cardView5 = cardView5;
        this.scrollView = scrollView;
        this.actionButton = actionButton;
        this.lineChart4 = lineChart4;
        this.cardView6 = cardView6;
        this.lineChart5 = lineChart5;
        this.cardView7 = cardView7;
        this.includedBinding = includedBinding;
    }

    /**
     * Narrows the View return type of the interface to ConstraintLayout, so callers can use layout
     * methods without a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with no parent and does not attach, so the caller must add the root to a hierarchy
     * itself. With no parent, LayoutInflater does not apply the root's layout_ attributes from the
     * XML.
     */
    @NonNull
    public static ActivityBatteryChargingResultBinding inflate(@NonNull LayoutInflater inflater) {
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
        if (contentLayout == null) {
            break missingId;
        }

        id = R.id.k;
        LineChart lineChart = ViewBindings.findChildViewById(rootView, R.id.k);
        if (lineChart == null) {
            break missingId;
        }

        id = R.id.l;
        CardView cardView = ViewBindings.findChildViewById(rootView, R.id.l);
        if (cardView == null) {
            break missingId;
        }

        id = R.id.m;
        ConstraintLayout summaryLayout = ViewBindings.findChildViewById(rootView, R.id.m);
        if (summaryLayout == null) {
            break missingId;
        }

        id = R.id.n;
        TextView titleText = ViewBindings.findChildViewById(rootView, R.id.n);
        if (titleText == null) {
            break missingId;
        }

        id = R.id.o;
        TextView subtitleText = ViewBindings.findChildViewById(rootView, R.id.o);
        if (subtitleText == null) {
            break missingId;
        }

        id = R.id.p;
        CardView cardView2 = ViewBindings.findChildViewById(rootView, R.id.p);
        if (cardView2 == null) {
            break missingId;
        }

        id = R.id.q;
        TextView amountText = ViewBindings.findChildViewById(rootView, R.id.q);
        if (amountText == null) {
            break missingId;
        }

        id = R.id.r;
        TextView rateText = ViewBindings.findChildViewById(rootView, R.id.r);
        if (rateText == null) {
            break missingId;
        }

        id = R.id.s;
        TextView totalText = ViewBindings.findChildViewById(rootView, R.id.s);
        if (totalText == null) {
            break missingId;
        }

        id = R.id.t;
        TextView changeText = ViewBindings.findChildViewById(rootView, R.id.t);
        if (changeText == null) {
            break missingId;
        }

        id = R.id.u;
        TextView noteText = ViewBindings.findChildViewById(rootView, R.id.u);
        if (noteText == null) {
            break missingId;
        }

        id = R.id.v;
        ConstraintLayout detailLayout = ViewBindings.findChildViewById(rootView, R.id.v);
        if (detailLayout == null) {
            break missingId;
        }

        id = R.id.w;
        TextView minText = ViewBindings.findChildViewById(rootView, R.id.w);
        if (minText == null) {
            break missingId;
        }

        id = R.id.x;
        TextView maxText = ViewBindings.findChildViewById(rootView, R.id.x);
        if (maxText == null) {
            break missingId;
        }

        id = R.id.y;
        TextView openText = ViewBindings.findChildViewById(rootView, R.id.y);
        if (openText == null) {
            break missingId;
        }

        id = R.id.z;
        TextView closeText = ViewBindings.findChildViewById(rootView, R.id.z);
        if (closeText == null) {
            break missingId;
        }

        id = R.id.A;
        TextView highText = ViewBindings.findChildViewById(rootView, R.id.A);
        if (highText == null) {
            break missingId;
        }

        id = R.id.B;
        TextView lowText = ViewBindings.findChildViewById(rootView, R.id.B);
        if (lowText == null) {
            break missingId;
        }

        id = R.id.C;
        TextView volumeText = ViewBindings.findChildViewById(rootView, R.id.C);
        if (volumeText == null) {
            break missingId;
        }

        id = R.id.D;
        TextView turnoverText = ViewBindings.findChildViewById(rootView, R.id.D);
        if (turnoverText == null) {
            break missingId;
        }

        id = R.id.E;
        CardView cardView3 = ViewBindings.findChildViewById(rootView, R.id.E);
        if (cardView3 == null) {
            break missingId;
        }

        id = R.id.F;
        TextView infoText1 = ViewBindings.findChildViewById(rootView, R.id.F);
        if (infoText1 == null) {
            break missingId;
        }

        id = R.id.G;
        TextView infoText2 = ViewBindings.findChildViewById(rootView, R.id.G);
        if (infoText2 == null) {
            break missingId;
        }

        id = R.id.H;
        TextView infoText3 = ViewBindings.findChildViewById(rootView, R.id.H);
        if (infoText3 == null) {
            break missingId;
        }

        id = R.id.I;
        TextView infoText4 = ViewBindings.findChildViewById(rootView, R.id.I);
        if (infoText4 == null) {
            break missingId;
        }

        id = R.id.J;
        TextView infoText5 = ViewBindings.findChildViewById(rootView, R.id.J);
        if (infoText5 == null) {
            break missingId;
        }

        id = R.id.K;
        TextView infoText6 = ViewBindings.findChildViewById(rootView, R.id.K);
        if (infoText6 == null) {
            break missingId;
        }

        id = R.id.L;
        TextView infoText7 = ViewBindings.findChildViewById(rootView, R.id.L);
        if (infoText7 == null) {
            break missingId;
        }

        id = R.id.M;
        TextView infoText8 = ViewBindings.findChildViewById(rootView, R.id.M);
        if (infoText8 == null) {
            break missingId;
        }

        id = R.id.N;
        TextView infoText9 = ViewBindings.findChildViewById(rootView, R.id.N);
        if (infoText9 == null) {
            break missingId;
        }

        id = R.id.O;
        TextView infoText10 = ViewBindings.findChildViewById(rootView, R.id.O);
        if (infoText10 == null) {
            break missingId;
        }

        id = R.id.P;
        TextView infoText11 = ViewBindings.findChildViewById(rootView, R.id.P);
        if (infoText11 == null) {
            break missingId;
        }

        id = R.id.Q;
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
        TextView infoText14 = ViewBindings.findChildViewById(rootView, R.id.S);
        if (infoText14 == null) {
            break missingId;
        }

        id = R.id.T;
        LineChart lineChart2 = ViewBindings.findChildViewById(rootView, R.id.T);
        if (lineChart2 == null) {
            break missingId;
        }

        id = R.id.U;
        CardView cardView4 = ViewBindings.findChildViewById(rootView, R.id.U);
        if (cardView4 == null) {
            break missingId;
        }

        id = R.id.V;
        LineChart lineChart3 = ViewBindings.findChildViewById(rootView, R.id.V);
        if (lineChart3 == null) {
            break missingId;
        }

        id = R.id.W;
        CardView cardView5 = ViewBindings.findChildViewById(rootView, R.id.W);
        if (cardView5 == null) {
            break missingId;
        }

        id = R.id.X;
        NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.X);
        if (scrollView == null) {
            break missingId;
        }

        id = R.id.Y;
        Button actionButton = ViewBindings.findChildViewById(rootView, R.id.Y);
        if (actionButton == null) {
            break missingId;
        }

        id = R.id.Z;
        LineChart lineChart4 = ViewBindings.findChildViewById(rootView, R.id.Z);
        if (lineChart4 == null) {
            break missingId;
        }

        id = R.id.a0;
        CardView cardView6 = ViewBindings.findChildViewById(rootView, R.id.a0);
        if (cardView6 == null) {
            break missingId;
        }

        id = R.id.b0;
        LineChart lineChart5 = ViewBindings.findChildViewById(rootView, R.id.b0);
        if (lineChart5 == null) {
            break missingId;
        }

        id = R.id.c0;
        CardView cardView7 = ViewBindings.findChildViewById(rootView, R.id.c0);
        if (cardView7 == null) {
            break missingId;
        }

        // The included layout is looked up as a plain View, and only its presence is checked here
        // before it is handed to LayoutResultToolbarBinding.bind.
        id = R.id.T3;
        View includedView = ViewBindings.findChildViewById(rootView, R.id.T3);
        if (includedView == null) {
            break missingId;
        }
        LayoutResultToolbarBinding includedBinding = LayoutResultToolbarBinding.bind(includedView);

        // Reached only when every lookup succeeded. The cast throws ClassCastException if rootView
        // is not a ConstraintLayout.
        return new ActivityBatteryChargingResultBinding((ConstraintLayout) rootView, contentLayout, lineChart, cardView,
                summaryLayout, titleText, subtitleText, cardView2, amountText, rateText, totalText,
                changeText, noteText, detailLayout, minText, maxText, openText, closeText, highText,
                lowText, volumeText, turnoverText, cardView3, infoText1, infoText2, infoText3,
                infoText4, infoText5, infoText6, infoText7, infoText8, infoText9, infoText10,
                infoText11, infoText12, infoText13, infoText14, lineChart2, cardView4, lineChart3,
                cardView5, scrollView, actionButton, lineChart4, cardView6, lineChart5, cardView7,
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
