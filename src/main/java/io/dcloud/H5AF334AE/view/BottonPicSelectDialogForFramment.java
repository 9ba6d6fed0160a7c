/*
 * Bottom dialog with three buttons: pick a picture from the album, take one with the camera, or
 * cancel. The album and camera choices are launched through the hosting Fragment. Their result
 * returns to that Fragment's onActivityResult under REQUEST_ALBAME_CODE or REQUEST_CAMARA_CODE,
 * and the dialog closes right after launching. The camera writes its picture to the File the
 * caller passed in, so the caller must keep that File to read the photo.
 */
package io.dcloud.H5AF334AE.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import io.dcloud.H5AF334AE.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BottonPicSelectDialogForFramment extends BottomDialog{



    public static final int REQUEST_CAMARA_CODE = 1001;
    public static final int REQUEST_ALBAME_CODE = 1002;
    public static final int REQUEST_CUT_CODE = 1006;
    View view;
    Context context;
    Fragment fragment;
    String photoSaveDir;
    /**
     * Set once in the constructor and not changed anywhere in this class.
     */
    private File mCurrentPhotoFile;

    View.OnClickListener albameSelectClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
            openAlbumIntent.setType("image/*");
            fragment.startActivityForResult(openAlbumIntent, REQUEST_ALBAME_CODE);
            dismiss();
        }

    };

    View.OnClickListener camaraSelectClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera app saves the full picture to this file instead of
            // returning it in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            fragment.startActivityForResult(intent, REQUEST_CAMARA_CODE);
            dismiss();
        }

    };

    View.OnClickListener cancleSelectClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }

    };


    public BottonPicSelectDialogForFramment(Fragment fragment,Context context, String photoSaveDir,File mCurrentPhotoFile) {
        // super(context) must run before initView, because initView fills the dialog that the
        // superclass provides.
        super(context);
        this.fragment = fragment;
        this.context = context;
        this.photoSaveDir = photoSaveDir;
        this.mCurrentPhotoFile = mCurrentPhotoFile;
        initView();
    }


    private void initView(){
        view = LayoutInflater.from(context).inflate(R.layout.pic_select_dialog_layout, null);
        Button albameSelect = (Button) view.findViewById(R.id.picSelectAlbam);
        albameSelect.setOnClickListener(albameSelectClick);
        Button camaraSelect = (Button) view.findViewById(R.id.picSelectCamara);
        camaraSelect.setOnClickListener(camaraSelectClick);
        Button cancleSelect = (Button) view.findViewById(R.id.picSelectCancle);
        cancleSelect.setOnClickListener(cancleSelectClick);
        dialog.setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
}
