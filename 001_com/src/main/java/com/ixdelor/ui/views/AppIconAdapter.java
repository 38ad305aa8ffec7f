package com.ixdelor.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.common.AppContext;
import com.ixdelor.download.CommonUtils;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.offstore.OffStoreDB;
import com.zalnolia.tools.offstore.OffStoreDownload;
import com.zalnolia.tools.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter over maps keyed "id", "user_id" and "name". Editable mode inflates a fresh view on every
 * call; otherwise views are recycled through AppIconViewHolder.
 */
public final class AppIconAdapter extends BaseAdapter
{

	/**
	 * Static cache keyed by icon id, shared by all instances. Every lookup stores its result,
	 * including fallbacks to the default image.
	 */
	public static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	private static Context appContext;
	private boolean moved = false;
	private boolean moveDone = false;
	private boolean editable = false;
	/**
	 * Static, so edit mode is shared by every adapter instance.
	 */
	public static boolean editMode = false;
	private int movedFrom;
	private Animation shakeAnimation;
	public ArrayList<Map<String, Object>> items;

	public AppIconAdapter(Context context, boolean editable, ArrayList<Map<String, Object>> items)
	{
		// Static context: loadBitmap uses the one from the most recently constructed adapter.
		this.appContext = context;
		this.items = items;
		this.editable = editable;
		// A null list becomes an empty one.
		if (this.items == null) this.items = new ArrayList<Map<String, Object>>();
		if (this.shakeAnimation == null) this.shakeAnimation = AnimationUtils.loadAnimation(appContext, R.anim.shake);
	}


	/**
	 * Example with [a,b,c,d,e] and a move from 1 to 3: b is inserted at 4, then index 1 is
	 * removed, giving [a,c,d,b,e]. movedFrom records the destination so getView can keep it hidden
	 * until the move is done.
	 */
	public final void moveItem(final int fromPosition, final int toPosition)
	{
		this.movedFrom = toPosition;
		final Object item = this.getItem(fromPosition);
		if (fromPosition < toPosition)
		{
			this.items.add(toPosition + 1, (Map<String, Object>) item);
			this.items.remove(fromPosition);
		} 
		else 
		{
			this.items.add(toPosition, (Map<String, Object>) item);
			this.items.remove(fromPosition + 1);
		}
		this.moved = true;
		this.notifyDataSetChanged();
	}

	public final void setMoveDone(final boolean done)
	{
		this.moveDone = done;
	}
	
	public final void setEditMode(final boolean mode)
	{
		editMode = mode;
		this.notifyDataSetChanged();
	}
	
	public final int getCount()
	{
		return this.items.size();
	}
	
	public final Object getItem(final int position)
	{
		return this.items.get(position);
	}
	
	public final long getItemId(final int position)
	{
		return position;
	}

	/**
	 * Lookup order is plug-in resources ("m_" name, then the plain name), offline resources, write
	 * resources, a drawable named after the "m_" name, and finally the default icon. A null PNG
	 * name skips straight to the default.
	 */
	public static Bitmap loadBitmap(String icon)
	{
		Bitmap bitmap = null;
		if (bitmapCache.containsKey(icon))
			bitmap = bitmapCache.get(icon);
		else 
		{
			Context context = appContext;
			String pngName = Utils.getPNGName(icon);
			if (pngName != null) 
			{
				String offstoreIcon = "m_" + pngName;
				String plugIcon;
				String path = OffStoreDB.PLUGDB.find(offstoreIcon);
				if (path == null) 
				{
					path = OffStoreDB.PLUGDB.find(pngName);
					plugIcon = pngName;
				}
				else
				{
					plugIcon = offstoreIcon;
				}
				if (path != null) 
				{
					byte[] datas = Utils.readFile(OffStoreDownload.FILEROOT.concat("plug-in-resources/").concat(plugIcon));
					if (datas != null)
						bitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length);
				}
				if (bitmap == null) 
				{
					String offlineIcon = offstoreIcon;
					String filePath = Utils.getFilePath(new File(OffStoreDownload.FILEROOT.concat("offline-resources/")), offlineIcon);
					if (filePath == null) 
					{
						filePath = Utils.getFilePath(new File(OffStoreDownload.FILEROOT.concat("offline-resources/")), pngName);
						offlineIcon = pngName;
					}
					if (filePath != null) 
					{
						// Ensures a separator before the file name is appended.
						if (!filePath.endsWith("/")) 
						{
							filePath = filePath + "/";
						}
						byte[] datas = Utils.readFile(filePath + offlineIcon);
						if (datas != null) 
							bitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length);
					}
				}
				if (bitmap == null) 
				{
					byte[] datas = Utils.readFile(OffStoreDownload.FILEROOT.concat("write-resources/").concat(offstoreIcon));
					if (datas != null)
						bitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length);
				}
				if (bitmap == null)
				{
					String newName = offstoreIcon;
					if (newName.endsWith(".png")) 
					{
						// For example, "m_x.png" becomes "m_x" before the lowercase drawable
						// lookup.
						newName = newName.substring(0, newName.lastIndexOf(".png"));
					}
					int resourceID = Utils.getResourcesId(context, newName.toLowerCase(), "drawable");
					if (resourceID != 0) 
						bitmap = BitmapFactory.decodeResource(context.getResources(), resourceID);
				}
			}
			if (bitmap == null)
			{
				// default menu icon
				bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.app_icon_adapter_bitmap);
			}
			bitmapCache.put(icon, bitmap);
		}

		return bitmap;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		String icon = String.valueOf(this.items.get(position).get("id"));
		String userId = String.valueOf(this.items.get(position).get("user_id"));
		final int imageWidth = CommonUtils.getImageWidth();
		final int imageHeight = CommonUtils.getImageHeight();
		Bitmap defaultBitmap = loadBitmap(icon);
		// Rescales only when the width differs from the configured width; height is not compared.
		final int bitmapWidth = defaultBitmap.getWidth();
		if (imageWidth != bitmapWidth)
		{
			defaultBitmap = CommonUtils.scaleBitmap(defaultBitmap, imageWidth, imageHeight);
		}

		String name = (String) this.items.get(position).get("name");
		View itemView;
		// The editable branch ignores convertView and inflates a new item view on each call.
		if (this.editable)
		{
			itemView = LayoutInflater.from(appContext).inflate(R.layout.home_menu_item, null);
			ImageView iconView = (ImageView) itemView.findViewById(R.id.home_menu_item_image);
			TextView titleView = (TextView) itemView.findViewById(R.id.home_menu_item_title);
			ImageView extraView = (ImageView) itemView.findViewById(R.id.home_menu_item_extra);
			ImageView newItem = (ImageView) itemView.findViewById(R.id.menuitem_new);
			iconView.setImageBitmap(defaultBitmap);
			titleView.setText((name == null) ? "" : name);
			if (editMode)
			{
				// The delete badge is shown only past the recommended slots and not on the last
				// item, matching the drag limits.
				if ( position > AppContext.getInstance().updateManager.mainView.recommendCount - 1 && position != this.items.size() - 1)
				{
					extraView.setVisibility(View.VISIBLE);
				}
				// The "menuitem_add" cell is hidden while in edit mode.
				if (icon.equalsIgnoreCase("menuitem_add"))
				{
					itemView.setVisibility(View.INVISIBLE);
				} 
				else
				{
					itemView.setVisibility(View.VISIBLE);
				}
			} 
			else
			{
				extraView.setVisibility(View.GONE);
			}
			// A missing user_id becomes the string "null" through String.valueOf, so it never
			// matches "new".
			if (userId != null && "new".equalsIgnoreCase(userId)) 
			{
				MainPageManager appListManager = AppContext.getInstance().updateManager.mainView;
				// The new badge is shown only when isNewChannel returns false.
				if (!MainPageManager.isNewChannel(icon)) 
				{
					newItem.setVisibility(View.VISIBLE);
				}
				else
				{
					newItem.setVisibility(View.GONE);
				}
			}
			else
			{
				newItem.setVisibility(View.GONE);
			}
			
			// The listener captures the position at bind time.
			extraView.setOnClickListener(new DeleteClickListener(this,position));
			// Keeps the destination cell hidden until the drag's ACTION_UP marks the move done.
			if (this.moved && position == this.movedFrom && !this.moveDone)
				itemView.setVisibility(View.INVISIBLE);
		} 
		else
		{
			AppIconViewHolder holder;
			if (convertView == null) 
			{
				itemView = LayoutInflater.from(appContext).inflate(R.layout.home_menu_item, null);
				holder = new AppIconViewHolder(this);
				holder.titleView =  (TextView)itemView.findViewById(R.id.home_menu_item_title);
				holder.iconView =  (ImageView)itemView.findViewById(R.id.home_menu_item_image);
				holder.extraView =  (ImageView)itemView.findViewById(R.id.home_menu_item_extra);
				holder.newView = (ImageView)itemView.findViewById(R.id.menuitem_new);
				holder.countView = (TextView)itemView.findViewById(R.id.home_menu_msg_count);
				itemView.setTag(holder);
			} 
			else
			{
				holder = (AppIconViewHolder) convertView.getTag();
				itemView = convertView;
			}
			if (userId != null && "new".equalsIgnoreCase(userId))
			{
				holder.newView.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.newView.setVisibility(View.GONE);
			}
			if ("message_center".equals(icon))
			{
	            MainPageManager appListManager = AppContext.getInstance().updateManager.mainView;
	            if (MainPageManager.isLoggedIn)
	            {
	                String unreadNum = PackageManagerAndroid.ANDROIDDB.get("unreadCounts");
	                // Empty and "0" counts show nothing. parseInt throws on non-numeric text.
	                // Counts above 99 show "99+" at size 10.
	                if (unreadNum != null && !unreadNum.equalsIgnoreCase("") && !unreadNum.equalsIgnoreCase("0"))
	                {
	                	if(Integer.parseInt(unreadNum)>0) 
	                	{
	                		holder.countView.setVisibility(View.VISIBLE);
	                		if(Integer.parseInt(unreadNum)>99) 
	                		{
	                			holder.countView.setText("99+");
	                			holder.countView.setTextSize(10);
	                		}
	                		else 
	                		{
	                			holder.countView.setText(unreadNum);
	                		}
	                		notifyDataSetChanged();
	                	}
	                }
	            }
			}
			
			holder.titleView.setText((name == null) ? "" : name);
			holder.iconView.setImageBitmap(defaultBitmap);
			// The delete badge is always hidden in non-editable mode.
			holder.extraView.setVisibility(View.GONE);
		}

		return itemView;
	}

}
