/*
 * Feeds a list view with one row per name in the shared IconNames.names list. Each name holds a
 * package id and a title split at underscores; getView loads the row icon from a remote folder
 * with Glide, shows the title over a randomly chosen frame drawable, and both the row and its
 * install button open the market page for the package id. Rows reuse their views through a
 * ViewHolder kept in the view tag.
 */
package elravia.video.edit.music.video.maker.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Random;

import elravia.video.edit.music.video.maker.R;

public class GalleryAdapter extends BaseAdapter {

    Activity activity;

    public GalleryAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * IconNames.names must be set before the adapter is attached, since it is read here with no
     * null check.
     */
    public int getCount() {
        return IconNames.names.size();
    }

    public Object getItem(int position) {
        return IconNames.names.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        Random random = new Random();
        // Gives 0, 1 or 2, picking drawable frm0, frm1 or frm2; a fresh pick on each call means a
        // recycled row can show a different frame every time it is bound.
        int rndNumber = random.nextInt(3);
        String packageName = activity.getPackageName();
        int resourceId = activity.getResources().getIdentifier(packageName + ":drawable/" + "frm" + rndNumber, null, null);

        Bitmap bitmapImage = BitmapFactory.decodeResource(activity.getResources(), resourceId);

        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.icon_online, null);

            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.icon);
            holder.image = convertView.findViewById(R.id.img);

            holder.title = convertView.findViewById(R.id.title);
            holder.installButton = convertView.findViewById(R.id.btn_install);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {

            String iconsRoot = "http://icons.example/AdsIcon/";
            String iconUrl = iconsRoot + activity.getResources().getString(R.string.app_icon_exitscreen) + "/" + IconNames.names.get(position);
            Glide.with(activity).load(iconUrl).into(holder.icon);
            holder.title.setSelected(true);
            // For a.b.c_Title.png the title is Title: the segment after the first underscore, cut
            // at its last dot. A name without an underscore or a dot throws here, and the empty
            // catch leaves a recycled row's previous title in place.
            holder.title.setText(IconNames.names.get(position).split("_")[1].substring(0, IconNames.names.get(position).split("_")[1].lastIndexOf(".")));
        } catch (Exception ex) {
        }
        holder.image.setImageBitmap(bitmapImage);

        holder.installButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The package id is the part before the first underscore, a.b.c in the example
                    // above; 159 is the request code passed with it.
                    intent.setData(Uri.parse("market://details?id=" + IconNames.names.get(position).split("_")[0]));
                    activity.startActivityForResult(intent, 159);
                } catch (Exception ex) {
                }
            }
        });

        // A tap anywhere on the row opens the same market page as the install button.
        convertView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=" + IconNames.names.get(position).split("_")[0]));
                    activity.startActivityForResult(intent, 159);
                } catch (Exception ex) {
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        ImageView icon;
        ImageView image;
        TextView title;
        Button installButton;
    }
}
