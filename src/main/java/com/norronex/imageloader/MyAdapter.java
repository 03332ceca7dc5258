/*
 * Binds image file names from one folder into a picker grid and lets the user toggle selection by
 * tapping an image. Each item's full path, mDirPath + "/" + item, is the key in the static
 * mSelectedImage list. That list is shared by every instance, so picks survive switching folders.
 * convert first resets the row to its unselected look, then restores the selected look if the path
 * is already in the list.
 */
package com.norronex.imageloader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.utils.CommonAdapter;
import com.norronex.utils.ViewHolder;

import java.util.LinkedList;
import java.util.List;

public class MyAdapter extends CommonAdapter<String> {
	/**
	 * 用户选择的图片，存储为图片的完整路径
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();

	/**
	 * 文件夹路径
	 */
	private String mDirPath;
	private Context context;

	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath) {
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
		this.context = context;
	}

	@Override
	public void convert(final ViewHolder helper, final String item) {
		// 设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		// 设置no_selected
		helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);

		// 设置图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

		// The listener below captures these two views to update the tapped row in place.
		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);


		// Clears any dim left from earlier binding before the final check reapplies it.
		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener() {
			// 选择，则将图片变暗，反之则反之
			@Override
			public void onClick(View v) {


				if (mSelectedImage.contains(mDirPath + "/" + item))
				{
					mSelectedImage.remove(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
				} else if(mSelectedImage.size() < 9 - ChooseImageActivity.choosenum) {
					mSelectedImage.add(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.gou);
					mImageView.setColorFilter(Color.parseColor("#77000000"));
				}else {
					Toast.makeText(context, "最多只能选择9张图片", 500).show();
				}



			}
		});

		/**
		 * 已经选择过的图片，显示出选择过的效果
		 */
		if (mSelectedImage.contains(mDirPath + "/" + item)) {
			// The dark translucent filter marks a picked image.
			mSelect.setImageResource(R.drawable.gou);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}

	}

}
