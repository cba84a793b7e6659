/*
 * Lets the user pick photos from the DCIM and Pictures folders for Bimp.drr. findImages walks both
 * trees once at start and fills items, and the grid shows every item with a mark on the selected
 * ones. Taps toggle the selection against a cap of 9 that counts both the paths already in
 * Bimp.drr and the current picks. Only the button appends the picked paths to Bimp.drr; leaving
 * any other way adds nothing.
 */
package com.caltadex.track;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.caltadex.track.photo.Bimp;
import com.caltadex.track.photo.ImageItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：列出相机和图片目录中的照片，选中的路径在“完成”时加到 Bimp.drr（总数不超过 9 张）
 */
public class PhotoAct extends Activity {
    private final List<ImageItem> items = new ArrayList<ImageItem>();
    private Button bt;
    /**
     * Number of items marked selected, kept in step with each toggle so that the cap check and the
     * button label need no scan.
     */
    private int selected = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        bt = (Button) findViewById(R.id.bt);
        final GridView gridView = (GridView) findViewById(R.id.gridview);
        final BaseAdapter adapter = new BaseAdapter() {
            public int getCount() {
                return items.size();
            }

            public Object getItem(int position) {
                return items.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_image_grid, parent, false);
                }
                ImageItem item = items.get(position);
                // Every bind decodes the file again through Bimp.revitionImageSize; a recycled
                // view is reused when one is given.
                try {
                    ((ImageView) convertView.findViewById(R.id.image)).setImageBitmap(Bimp.revitionImageSize(item.imagePath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                convertView.findViewById(R.id.isselected).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
                return convertView;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = items.get(position);
                // Unmarking is always allowed; marking is refused once the stored paths plus the
                // picks reach 9, so with 6 paths stored and 3 picked, a fourth tap is refused.
                if (!item.isSelected && Bimp.drr.size() + selected >= 9) {
                    Toast.makeText(PhotoAct.this, "最多选择9张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                item.isSelected = !item.isSelected;
                selected += item.isSelected ? 1 : -1;
                bt.setText("完成(" + selected + ")");
                adapter.notifyDataSetChanged();
            }
        });
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paths are added in list order, which is the order findImages found them, not the
                // order they were tapped.
                for (ImageItem item : items) {
                    if (item.isSelected) {
                        Bimp.drr.add(item.imagePath);
                    }
                }
                finish();
            }
        });
    }

    private void findImages(File dir) {
        // listFiles returns null for a folder that is missing or unreadable, and such a folder
        // then adds nothing.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // The name is lower-cased first, so ".JPG" or ".Png" also match; subfolders are
            // searched recursively.
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                findImages(f);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                ImageItem item = new ImageItem();
                item.imagePath = f.getAbsolutePath();
                items.add(item);
            }
        }
    }
}
