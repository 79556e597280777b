/*
 * Renders FileItem rows for a file picker list. Each row gets a folder or file icon and a text
 * label.
 */
package tuba.tools.files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tuba.tools.files.diff.ItemAdapter;
import tuba.tools.hexfull.R;

public class FileListAdapter extends ItemAdapter {

    public static final String TAG = FileListAdapter.class.getName();

    public FileListAdapter(Context context, List items) {
        super(context, 0, 0, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FileItem item = (FileItem) this.getItem(position);
        if(view == null) {
            // Inflates only when the list gives no recycled row, so reused rows keep their layout
            // and just get a new image and text.
            view = LayoutInflater.from(this.getContext()).inflate(R.layout.file_choiser_row, null);
        }
        ImageView image = (ImageView) view.findViewById(R.id.file_choiser_row_image);
        TextView text = (TextView) view.findViewById(R.id.file_choiser_row_text);
        StringBuilder builder = new StringBuilder();
        // A directory gets a leading "/", so a directory named "src" shows as "/src" and a file
        // "a.bin" as "a.bin".
        if(item.getFile().isDirectory()) {
            image.setImageResource(R.drawable.ic_folder_grey);
            builder.append("/");
        } else {
            image.setImageResource(R.drawable.ic_insert_drive_file_grey);
        }

        // Parent entries show ".." instead of their real name, so a parent directory reads "/..".
        if(item.isParent()) {
            builder.append("..");
        } else {
            builder.append(item.getFile().getName());
        }

        text.setText(builder);
        return view;
    }
}
