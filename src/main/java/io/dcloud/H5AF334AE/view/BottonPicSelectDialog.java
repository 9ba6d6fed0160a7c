package io.dcloud.H5AF334AE.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import io.dcloud.H5AF334AE.R;

import java.io.File;

/**
 * Bottom sheet offering album, camera or cancel. The context must be an Activity: results arrive
 * in its onActivityResult under the request codes below (a fragment that built the dialog with
 * getActivity() gets them only if its Activity passes them on).
 */
public class BottonPicSelectDialog extends BottomDialog{

    public static final int REQUEST_CAMARA_CODE = 1001;
    public static final int REQUEST_ALBAME_CODE = 1002;
    View view;
    Context context;
    private File mCurrentPhotoFile;

    View.OnClickListener albameSelectClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
            openAlbumIntent.setType("image/*");
            ((Activity) context).startActivityForResult(openAlbumIntent, REQUEST_ALBAME_CODE);
            dismiss();
        }

    };

    View.OnClickListener camaraSelectClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the image into mCurrentPhotoFile, so the caller reads the photo
            // from the file it passed in.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            ((Activity) context).startActivityForResult(intent, REQUEST_CAMARA_CODE);
            dismiss();
        }

    };

    View.OnClickListener cancleSelectClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }

    };

    /**
     * photoSaveDir is not used: the camera writes to mCurrentPhotoFile, fixed at construction.
     */
    public BottonPicSelectDialog(Context context, String photoSaveDir, File mCurrentPhotoFile) {
        super(context);
        this.context = context;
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
}
