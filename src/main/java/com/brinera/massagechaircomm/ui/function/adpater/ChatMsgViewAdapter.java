/*
 * Renders a chat history where each row shows either the sent side or the received side, as text
 * or as an image. Sent images are decoded from a local file, and received images are loaded from
 * their URL through FinalBitmap. Tapping a row's image opens ImageShowActivity with a local path.
 * For a sent message this happens at once; for a received one it happens only after the image is
 * downloaded to external storage. During the download, progress appears in a dialog that the
 * download callback creates, updates and dismisses. The message list is used by reference, and
 * addItem appends to it.
 */
package com.brinera.massagechaircomm.ui.function.adpater;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.global.AppConfig;
import com.brinera.massagechaircomm.global.ChatMsgEntityData;
import com.brinera.massagechaircomm.ui.function.ImageShowActivity;
import com.brinera.massagechaircomm.utils.UiUtils;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/*
 * 聊天适配器
 */
public class ChatMsgViewAdapter extends BaseAdapter
{

    private Context context;

    private List<ChatMsgEntityData> coll;

    /**
     * A single dialog is shared by all downloads. onStart creates it, onLoading updates it, and
     * success or failure dismisses it and clears the field. A download started before another ends
     * replaces the reference.
     */
    private ProgressDialog mProgressDialog;

    private LayoutInflater mInflater;

    public ChatMsgViewAdapter(Context context, List<ChatMsgEntityData> coll)
    {
        this.coll = coll;
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void addItem(ChatMsgEntityData entity)
    {
        // Appends to the list given to the constructor, then refreshes.
        coll.add(entity);
        notifyDataSetChanged();
    }

    public int getCount()
    {
        return coll.size();
    }

    public Object getItem(int position)
    {
        return coll.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        final ChatMsgEntityData entity = coll.get(position);
        // Rows are recycled, so each branch below sets the visibility of every part it uses or
        // hides. A row reused from the other side or the other message kind therefore shows no
        // leftover views.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.business_msg_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.tvSendText = (TextView)convertView.findViewById(R.id.send_textView);
            viewHolder.tvReviceText = (TextView)convertView.findViewById(R.id.recive_textView);
            viewHolder.tvSendUserImage = (ImageView)convertView.findViewById(R.id.send_imageView);
            viewHolder.tvReciveUserImage = (ImageView)convertView.findViewById(R.id.recive_imageView);
            viewHolder.tvSendImage = (ImageView)convertView.findViewById(R.id.sendMsg_imageView);
            viewHolder.tvReciveImage = (ImageView)convertView.findViewById(R.id.reciveMsg_imageView);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Sent rows show the user's avatar and hide all three received-side views.
        if (entity.isSendMsg())
        {
            // 显示发送部分界面 隐藏对方的
            viewHolder.tvSendUserImage.setVisibility(View.VISIBLE);
            viewHolder.tvReciveImage.setVisibility(View.GONE);
            viewHolder.tvReciveUserImage.setVisibility(View.GONE);
            viewHolder.tvReviceText.setVisibility(View.GONE);
            if (entity.isTextMsg())
            {
                viewHolder.tvSendImage.setVisibility(View.GONE);
                viewHolder.tvSendText.setText(entity.getMessage());
                viewHolder.tvSendText.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.tvSendImage.setVisibility(View.VISIBLE);
                viewHolder.tvSendText.setVisibility(View.GONE);
                File file = new File(entity.getLocalImagePath());
                // When the file does not exist, no bitmap is set here and the view shows whatever
                // it already held.
                if (file.exists())
                {
                    // The file is decoded at full size each time the row is bound.
                    Bitmap bm = BitmapFactory.decodeFile(entity.getLocalImagePath());
                    viewHolder.tvSendImage.setImageBitmap(bm);
                }
            }
        }
        else
        {
            viewHolder.tvReciveImage.setVisibility(View.VISIBLE);
            viewHolder.tvReciveUserImage.setVisibility(View.VISIBLE);
            viewHolder.tvSendImage.setVisibility(View.GONE);
            viewHolder.tvSendText.setVisibility(View.GONE);
            viewHolder.tvSendUserImage.setVisibility(View.GONE);
            if (entity.isTextMsg())
            {
                viewHolder.tvReviceText.setText(entity.getMessage());
                viewHolder.tvReviceText.setVisibility(View.VISIBLE);
                viewHolder.tvReciveImage.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.tvReviceText.setVisibility(View.GONE);
                viewHolder.tvReciveImage.setVisibility(View.VISIBLE);

                // 网络图片，加载
                FinalBitmap bitmap = FinalBitmap.create(context);
                bitmap.display(viewHolder.tvReciveImage, entity.getNetworkImageUrl());
            }
        }

        // Set on both image views of every row; the sent branch opens the local file and the
        // received branch downloads the network image.
        View.OnClickListener imageClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener is built again on every bind and captures this bind's entity. A
                // recycled image view therefore always acts on the message it currently shows.
                if (entity.isSendMsg())
                {
                    Intent intent = new Intent(context, ImageShowActivity.class);
                    intent.putExtra("image_path", entity.getLocalImagePath());
                    intent.putExtra("local_image", true);
                    context.startActivity(intent);
                }
                else
                {
                    loadImage(entity.getNetworkImageUrl());
                }
            }

        };
        viewHolder.tvSendImage.setOnClickListener(imageClickListener);
        viewHolder.tvReciveImage.setOnClickListener(imageClickListener);
        return convertView;
    }
    

    // 下载网络图片
    private void loadImage(String mImageUrl)
    {
        // The file name is the part after the last slash, so "a/b/photo.jpg" gives "photo.jpg". A
        // URL with no slash gives index -1, and the whole string is used.
        int index = mImageUrl.lastIndexOf("/");
        String imageName = mImageUrl.substring(index + 1, mImageUrl.length());
        String imagePath = Environment.getExternalStorageDirectory() + File.separator + AppConfig.CAMERA_IMAGE_CACHE_PATH + File.separator + imageName;
        FinalHttp fh = new FinalHttp();
        // The download runs through FinalHttp's callback. The target path is passed to the
        // callback so it can open the saved file after success.
        fh.download(mImageUrl, imagePath, new ImageAjaxCallBack(imagePath));
    }

    // 加载回调
    class ImageAjaxCallBack extends AjaxCallBack<File>
    {
        private String mImagePath;

        public ImageAjaxCallBack(String path)
        {
            mImagePath = path;
        }

        @Override
        public void onStart()
        {
            super.onStart();
            // This dialog is the one onLoading updates, so onStart must run first.
            mProgressDialog = UiUtils.buildProgressDialog(context, null, "开始下载图片……");
        }

        @Override
        public void onLoading(long count, long current)
        {
            super.onLoading(count, current);
            // Both a finished transfer and a zero current count show 100. Otherwise the percentage
            // is taken, so 300 of 1200 bytes gives 25.
            int progress = (current == count || current == 0) ? 100 : (int)((float)current / count * 100);
            mProgressDialog.setMessage("下载完成：" + progress + "%");
        }

        @Override
        public void onSuccess(File t)
        {
            super.onSuccess(t);
            // 下载完成 关闭 显示图片
            if (mProgressDialog != null)
            {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            Toast.makeText(context, "下载完成！", Toast.LENGTH_SHORT).show();
            // Opens the downloaded file flagged as local, just as a tapped sent image is opened.
            Intent intent = new Intent(context, ImageShowActivity.class);
            intent.putExtra("image_path", mImagePath);
            intent.putExtra("local_image", true);
            context.startActivity(intent);
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg)
        {
            super.onFailure(t, errorNo, strMsg);
            // 加载失败 提示
            if (mProgressDialog != null)
            {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            Toast.makeText(context, "下载失败！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Holds the six views of one row, found once per inflated row and stored in its tag.
     */
    class ViewHolder
    {
        public ImageView tvSendImage;

        public TextView tvSendText;

        public ImageView tvReciveImage;

        public TextView tvReviceText;

        public ImageView tvSendUserImage; // 用户头像

        public ImageView tvReciveUserImage;
    }

}
