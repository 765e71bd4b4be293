/*
 * Collects feedback made of a title, content and contact text plus up to three cropped images,
 * then hands it all to UserViewModel.postFeedBack and closes. initData builds the selectedImages
 * list and an ImagePickerAdapter on it. Tapping the adapter's add tile opens the system content
 * picker, and the picked image goes on to UCrop. The crop result returns through onActivityResult,
 * which appends an ImageItem to selectedImages and pushes the list back into the adapter. onClick
 * checks the three fields in order, then maps the images onto photoPath1..3 before posting.
 * selectedImages and adapter stay null until initData has run.
 */
package com.module.home.ui.about;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.module.home.R;
import com.module.home.model.entity.ImageItem;
import com.module.home.ui.user.viewmodel.UserViewModel;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

import kotlin.text.StringsKt;

import app.util.ActivityFeedBackBinding;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.Intrinsics;
import app.util.ToastHelper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FeedBackActivity extends com.module.theme.base.BaseActivity<ActivityFeedBackBinding>
        implements View.OnClickListener, ImagePickerAdapter.OnItemClickListener {
    /**
     * Path of the most recent crop result; it starts empty and is overwritten by each successful
     * crop.
     */
    public @NonNull String outputPath = "";
    public UserViewModel viewModel;
    public @Nullable ImagePickerAdapter adapter;
    public @Nullable ArrayList<ImageItem> selectedImages;


    /**
     * Passed to the adapter, which stops offering the add tile once this many images are held;
     * onClick maps at most three paths.
     */
    public final int maxImages = 3;

    /**
     * Filled in onClick just before posting; slots without an image get "".
     */
    public @Nullable String photoPath1, photoPath2, photoPath3;
    public @Nullable File cropFile;
    /**
     * The position the adapter reports for its add slot (-1), which is why onItemClick compares
     * against it.
     */
    public static final int ADD_SLOT_POSITION = -1;

    /**
     * Registered as a field initializer, so registration happens while the activity is
     * constructed, before it starts, as the Activity Result API requires. A null uri, as on
     * cancel, does nothing. Otherwise UCrop writes a JPEG of at most 200x200 into a new cache file
     * named by the current milliseconds and reports back to onActivityResult.
     */
    public final @NonNull ActivityResultLauncher<String> pickImageLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
                UCrop.Options options = new UCrop.Options();
                options.setHideBottomControls(true);
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setFreeStyleCropEnabled(true);
                options.setCompressionQuality(100);
                options.setCircleDimmedLayer(false);
                options.setShowCropGrid(false);
                if (uri != null) {
                    UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg")))
                            .withMaxResultSize(200, 200)
                            .withOptions(options)
                            .start(FeedBackActivity.this);

                }
            });

    public static final @NonNull FeedBackActivity.Companion Companion = new FeedBackActivity.Companion(null);

    /**
     * Static entry point that delegates to Companion.start.
     */
    @JvmStatic
    public static final void start(@NonNull Context context) {
        Companion.start(context);
    }

    public final @Nullable File getCropFile() {
        return this.cropFile;
    }

    public final void setCropFile(@Nullable File cropFile) {
        this.cropFile = cropFile;
    }


    @Override
    public void onItemClick(@NonNull View view, int position) {
        // Only the add tile reacts; taps on existing image tiles are ignored.
        if (position == ADD_SLOT_POSITION) {
            pickImageLauncher.launch("image/*");
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
        // The adapter copies this list, so later changes to selectedImages show only after
        // setItems is called again.
        selectedImages = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selectedImages, maxImages);
        adapter.setListener(this);
        RecyclerView recyclerView = getViewBinding().imageRecyclerView;
        // Grid of four columns; at most three images plus the add tile are ever shown.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        // Enables the up arrow and the title, skipping either step when there is no action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ActionBar actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            actionBar2.setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    public void initView() {
        super.initView();
        SpannableString feedbackText = new SpannableString("对APP的更多意见和建议，欢迎加入示例应用反馈群进行反馈（群号：123456789) 点击加群");
        // The colour span runs from index 42 to the end of the text, so editing the text means
        // adjusting 42 to match.
        feedbackText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.m)), 42, feedbackText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        getViewBinding().joinGroupText.setText(feedbackText);
        // Both views share onClick, which tells them apart by view id.
        getViewBinding().submitButton.setOnClickListener(this);
        getViewBinding().joinGroupText.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CROP is the request code UCrop.start uses for an activity.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // On success the crop output's path becomes outputPath; if getOutput returns null,
            // String.valueOf stores the text "null".
            Intrinsics.checkNotNull(data);
            Uri resultUri = UCrop.getOutput(data);
            this.outputPath = String.valueOf(resultUri != null ? resultUri.getPath() : null);

            ImageItem imageItem = new ImageItem();
            imageItem.path = this.outputPath;
            ArrayList<ImageItem> images = selectedImages;
            Intrinsics.checkNotNull(images);
            // The crop is appended, then setItems gives the adapter a fresh copy. For example, two
            // images plus this one makes three, which is maxImages, so the add tile disappears.
            images.add(imageItem);
            ImagePickerAdapter imagePickerAdapter = adapter;
            Intrinsics.checkNotNull(imagePickerAdapter);
            imagePickerAdapter.setItems(selectedImages);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Intrinsics.checkNotNull(data);
            Throwable error = UCrop.getError(data);
            ToastHelper.INSTANCE.show(this, error != null ? error.getMessage() : null);
        }
    }

    @Override
    public void onClick(@Nullable View v) {
        // A view with id F1 runs the checks and the post, a view with id d4 calls joinQqGroup and
        // ignores its result, and a null view or any other id does nothing.
        Integer viewId = v != null ? Integer.valueOf(v.getId()) : null;

        int i = R.id.F1;
        if (viewId == null || viewId.intValue() != i) {
            int joinGroupId = R.id.d4;
            if (viewId != null && viewId.intValue() == joinGroupId) {
                joinQqGroup();
                return;
            }
            return;
        }

        // Checked in order: title, content, contact. The first field whose trimmed text is empty
        // shows its message and stops the submit.
        if (StringsKt.trim(getViewBinding().titleInput.getText().toString()).toString().equals("")) {
            ToastHelper.INSTANCE.show(this, getResources().getString(R.string.B));
            return;
        } else if (StringsKt.trim(getViewBinding().contentInput.getText().toString()).toString().equals("")) {
            ToastHelper.INSTANCE.show(this, getResources().getString(R.string.A));
            return;
        } else if (StringsKt.trim(getViewBinding().contactInput.getText().toString()).toString().equals("")) {
            ToastHelper.INSTANCE.show(this, getResources().getString(R.string.C));
            return;
        }

        // Image count 0 clears all three paths, and counts 1 to 3 fill them in list order. For
        // example, two images give photoPath1 and photoPath2 their paths and photoPath3 "".
        if (selectedImages != null) {
            Integer count = null;
            ArrayList<ImageItem> images = selectedImages;
            Integer imageCount = images != null ? Integer.valueOf(images.size()) : null;
            if (imageCount == null || imageCount.intValue() != 0) {
                if (imageCount != null && imageCount.intValue() == 1) {
                    photoPath1 = selectedImages.get(0).path;
                    photoPath2 = "";
                    photoPath3 = "";
                } else if (imageCount != null && imageCount.intValue() == 2) {
                    photoPath1 = selectedImages.get(0).path;
                    photoPath2 = selectedImages.get(1).path;
                    photoPath3 = "";
                } else if (imageCount != null && imageCount.intValue() == 3) {
                    photoPath1 = selectedImages.get(0).path;
                    photoPath2 = selectedImages.get(1).path;
                    photoPath3 = selectedImages.get(2).path;
                }

            } else {
                photoPath1 = "";
                photoPath2 = "";
                photoPath3 = "";
            }

            UserViewModel userViewModel = viewModel;
            if (userViewModel == null) {
                // This call throws, so the null assignment is never reached and postFeedBack only
                // runs with a view model.
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                userViewModel = null;
            }
            String title = getViewBinding().titleInput.getText().toString();
            String content = getViewBinding().contentInput.getText().toString();
            String contact = getViewBinding().contactInput.getText().toString();
            if (selectedImages != null) {
                // selectedImages was checked non-null above, so count is always set and the
                // checkNotNull passes.
                count = Integer.valueOf(selectedImages.size());
            }
            Intrinsics.checkNotNull(count);
            // The raw field text is sent here, not the trimmed text used for the checks.
            userViewModel.postFeedBack(this, title, content, contact, count, new File(photoPath1), new File(photoPath2), new File(photoPath3));

            // Closes immediately after handing off, without waiting for the post to finish.
            finish();
        }
    }


    @NonNull
    public final String getOutputPath() {
        return this.outputPath;
    }

    public final void setOutputPath(@NonNull String outputPath) {
        this.outputPath = outputPath;
    }

    /**
     * Inflates the layout binding; checkNotNullExpressionValue throws if inflate returns null.
     */
    @Override
    public @NonNull ActivityFeedBackBinding initBinding() {
        ActivityFeedBackBinding binding = ActivityFeedBackBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
        return binding;
    }

    /**
     * Sends an intent with only a fixed data URI and no action. It returns false if startActivity
     * throws, for example when no installed app handles the URI, and true otherwise.
     */
    public final boolean joinQqGroup() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_GROUP_KEY"));


        try {
            this.startActivity(intent);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Holds the static start helper; the marker constructor just delegates to the no-argument one.
     */
    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

        @JvmStatic
        public final void start(@NonNull Context context) {
            // Throws on a null context, then opens this activity with an explicit intent.
            Intrinsics.checkNotNullParameter(context, "context");
            context.startActivity(new Intent(context, FeedBackActivity.class));
        }
    }

}
