/*
 * Shows an upload panel with album and camera buttons above a list of already uploaded photos, and
 * deletes photos on the server. The constructor reads src, uploadurl and deleteurl and parses src
 * into SessionInfo records in list. It then inflates the panel and binds LvAdapter over that list.
 * The buttons start a picker activity for result on the host EMPView. A row's delete label runs
 * PhotoDeleteTask through a WaitDialog, which calls getResult; on an "ok" reply the record is
 * removed and the adapter refreshed.
 */
package com.ixdelor.ui.specialwidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdelor.R;
import com.ixdelor.common.AppContext;
import com.ixdelor.model.SessionInfo;
import com.ixdelor.ui.EMPView;
import com.zalnolia.tools.crypto.AESCipher;
import com.zalnolia.tools.crypto.Base64;
import com.zalnolia.tools.httpconnect.HttpManager;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LPUploadPhoto extends Component {

	// 保存图片描述信息的集合
	public List<SessionInfo> list;

	/**
	 * Created in init over list; the delete flow calls notifyDataSetChanged on it after removing
	 * an entry.
	 */
	public LvAdapter mPhotoListAdapter;
	LPUpListView listView;
	EMPView hostView;

	/**
	 * Static, so each new instance overwrites the values every other instance sees; both are also
	 * copied into every parsed SessionInfo.
	 */
	public static String uploadUrl, deleteUrl;

	/**
	 * 弹出提示框
	 * 
	 * @param photoBean
	 * @param activity
	 */
	final void showDialog(BaseAdapter adapter, SessionInfo photoBean,
			Activity activity, View clickedView) {
		// The delete runs as a foreground task of a new WaitDialog with zero delay; the activity
		// must be an EMPView.
		WaitDialog waitDialog = new WaitDialog();
		waitDialog.addFgTask((EMPView) activity, null, 0, 0, 0,
				new PhotoDeleteTask(this, 0, photoBean, activity, adapter));
	}

	/**
	 * 删除动作
	 * 
	 * @param photoBean
	 *            上传图片的描述信息
	 */
	final String getResult(SessionInfo photoBean) {
		// Returns the server's message field, or null if the request, decryption or JSON parsing
		// fails, since every exception is logged and swallowed. PhotoDeleteResultRunnable treats
		// only "ok" as success.
		String result = null;
		try {
			String url = getPropertyByName("deleteurl");
			StringBuffer buffer = new StringBuffer();
			// The body is "&deletePic=" followed by the Base64 of the token's bytes in the
			// platform default charset, then AES-encrypted with the client key and IV.
			buffer.append("&deletePic=")
					.append(Base64.encode(photoBean.getToken().getBytes()));
			String postData = buffer.toString();
			postData = AESCipher.encrypt(postData, AESCipher.clientKey_,
					AESCipher.clientIv_);
			// The POST goes to SERVER_URI + "/" + the deleteurl property, and the reply is
			// decrypted with the server key and IV before it is parsed as JSON.
			String response = (String) AppContext.getInstance().httpManager
					.sendPostRequest(Utils.SERVER_URI + "/" + url, postData,
							null, null, null);
			response = AESCipher.decrypt(response, AESCipher.serverKey_,
					AESCipher.serverIv_);

			JSONObject jsonObj = new JSONObject(response);
			result = jsonObj.getString("message");
		} catch (HttpManager.NoGatewayException e) {
			Utils.LogE("LPUploadPhoto", "getResult_NoGatewayException:" + e);

		}

		catch (Exception e) {
			Utils.LogE("LPUploadPhoto", "getResult_Exception:" + e);
		}
		return result;
	}

	@Override
	public void initRealView(Activity activity, String propertyFilter) {
		realView_ = new MyLPUploadPhoto(this, activity);

	}

	public static class LvAdapter extends BaseAdapter
	{
		final LPUploadPhoto photo;

		public LvAdapter(final LPUploadPhoto lpUploadPhoto)
		{
			photo = lpUploadPhoto;
		}

		@Override
		public int getCount()
		{
			return photo.list.size();
		}

		@Override
		public Object getItem(int position)
		{
			SessionInfo info = photo.list.get(position);
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView != null)
			{
				// Recycled rows reuse the cached holder; new rows inflate lp_activity_upload_item
				// and cache its three TextViews.
				holder = (ViewHolder) convertView.getTag();
			} else
			{
				convertView = View.inflate(photo.getContext(),
						R.layout.lp_activity_upload_item, null);
				holder = new ViewHolder();
				holder.fileName = (TextView) convertView
						.findViewById(R.id.tv_file_name);
				holder.uploadTime = (TextView) convertView
						.findViewById(R.id.tv_upload_time);
				holder.deletePhoto = (TextView) convertView
						.findViewById(R.id.tv_delete_photo);
				convertView.setTag(holder);
			}

			SessionInfo photoBean = photo.list.get(position);
			// The file name label shows the token and the time label shows the userId, the two
			// fields parsed from src.
			holder.fileName.setText(photoBean.getToken());
			holder.uploadTime.setText(photoBean.getUserId());
			holder.deletePhoto.setText("删除");
			// A new listener is attached on every bind, because a recycled row would otherwise
			// keep the previous row's SessionInfo.
			holder.deletePhoto.setOnClickListener(new PhotoDeleteClickListener(
					this, photoBean, convertView));

			return convertView;
		}
	}

	static class ViewHolder
	{

		TextView fileName = null;
		TextView uploadTime = null;
		TextView deletePhoto = null;

	}

	public static class MyLPUploadPhoto extends LinearLayout implements View.OnClickListener, Component.CompositedComponent
	{
		final LPUploadPhoto photo;

		public LinearLayout ll_inner;
		ScrollView scrollView;
		LinearLayout ll_up;
		TextView work, filename, uploadtime;
		Button btn_album, btn_camera;

		public MyLPUploadPhoto(final LPUploadPhoto lpUploadPhoto, Context context)
		{
			super(context);

			photo = lpUploadPhoto;

			// The context must be an EMPView; it later starts the picker activities and answers
			// the camera check.
			lpUploadPhoto.hostView = ((EMPView) context);
			String src = lpUploadPhoto.getPropertyByName("src");
			LPUploadPhoto.uploadUrl = lpUploadPhoto
					.getPropertyByName("uploadurl");
			LPUploadPhoto.deleteUrl = lpUploadPhoto
					.getPropertyByName("deleteurl");

			lpUploadPhoto.list = new ArrayList<SessionInfo>();

			// A null, empty or literal "null" src leaves list empty.
			if (!"null".equals(src) && !"".equals(src) && src != null
					&& src.length() > 0)
			{
				lpUploadPhoto.list = getParams(src);
			}

			init();
		}

		@Override
		public Component composited()
		{
			return photo;
		}

		/**
		 * 检查摄像头是否可用
		 */
		private boolean checkCameraHardware()
		{
			if (photo.hostView
					.getPackageManager().hasSystemFeature(
							PackageManager.FEATURE_CAMERA))
			{
				return true;
			} else
			{
				return false;
			}
		}

		/**
		 * 从相册获取图片
		 */
		private void getImageFromAlbum(Intent intent)
		{
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			// The host's onActivityResult receives request code 100 for the album and 101 for the
			// camera.
			photo.hostView.startActivityForResult(
					intent, 100);
		}

		/**
		 * 从相机获取图片
		 */
		private void getImageFromCamera(Intent intent)
		{
			if (checkCameraHardware())
			{
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				photo.hostView.startActivityForResult(
						intent, 101);
			} else
			{
				Toast.makeText(photo.hostView,
						"摄像头不存在 !", Toast.LENGTH_LONG).show();
			}
		}

		private List<SessionInfo> getParams(String src)
		{
			List<SessionInfo> sessions = new ArrayList<SessionInfo>();

			// src is expected as one leading character followed by '|'-separated token:userId
			// pairs, so "|a.jpg:x|b.jpg:y" yields two records, a.jpg/x and b.jpg/y. Every entry
			// must contain a colon, or fields[1] throws ArrayIndexOutOfBoundsException.
			src = src.substring(1);
			String[] entries = src.split("\\|");

			for (int i = 0; i < entries.length; i++)
			{
				if (entries != null && entries.length > 0)
				{
					String[] fields = entries[i].split(":");

					SessionInfo sessionInfo = new SessionInfo();
					sessionInfo.setToken(fields[0]);
					sessionInfo.setUserId(fields[1]);
					// Both URLs ride along in the phone and account fields of every record.
					sessionInfo
							.setPhone(LPUploadPhoto.uploadUrl);
					sessionInfo
							.setAccount(LPUploadPhoto.deleteUrl);

					sessions.add(sessionInfo);
				}
			}
			return sessions;
		}

		private void init()
		{
			ll_up = (LinearLayout) LayoutInflater.from(
					photo.hostView).inflate(
					R.layout.lp_photo_up, null);
			// Panel width is the screen width minus 40 pixels.
			LayoutParams params = new LayoutParams(Component.SCREENWIDTH - 40,
					LayoutParams.WRAP_CONTENT);
			ll_up.setLayoutParams(params);
			this.ll_up.setOrientation(LinearLayout.VERTICAL);
			this.addView(ll_up);

			btn_album = (Button) ll_up.findViewById(R.id.btn_album);
			btn_camera = (Button) ll_up.findViewById(R.id.btn_camera);

			btn_album.setOnClickListener(this);
			btn_camera.setOnClickListener(this);

			ll_inner = new LinearLayout(photo.hostView);
			ll_inner.setOrientation(LinearLayout.VERTICAL);
			ll_inner.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));

			// The layout must declare list_up as an LPUpListView, so the list can scroll inside a
			// ScrollView.
			photo.listView = (LPUpListView) ll_up.findViewById(R.id.list_up);
			photo.mPhotoListAdapter = new LvAdapter(photo);

			photo.listView.setAdapter(photo.mPhotoListAdapter);
		}

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent();

			switch (v.getId())
			{
			case R.id.btn_album:
				getImageFromAlbum(intent);
				break;
			case R.id.btn_camera:
				getImageFromCamera(intent);
				break;
			default:
				break;
			}

		}


	}

}
