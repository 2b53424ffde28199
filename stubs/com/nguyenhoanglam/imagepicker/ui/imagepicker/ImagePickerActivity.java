package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import c.d.a.j.a_2;
import c.d.a.j.c_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the image picker library's picker screen: lists the .jpg, .jpeg and .png files in
 * the device's Pictures and DCIM folders with thumbnail and name. A tap ticks or unticks one (in
 * single mode a tick replaces the last); Done returns the ticked images, in the order ticked,
 * under "ImagePickerImages"; Back cancels.
 */
public class ImagePickerActivity extends Activity implements AdapterView.OnItemClickListener {
    public static final int DONE = 1;
    public static final int TICKED_COLOR = 0xFF90CAF9;
    public static final int THUMBNAIL_DP = 96;

    public a_2 config;
    public final List<c_2> images = new ArrayList<>();
    public final ArrayList<c_2> ticked = new ArrayList<>();
    public final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout cell = new LinearLayout(ImagePickerActivity.this);
            cell.setOrientation(LinearLayout.VERTICAL);
            ImageView thumbnail = new ImageView(ImagePickerActivity.this);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (THUMBNAIL_DP * getResources().getDisplayMetrics().density)));
            c.b.a.c_2.c(ImagePickerActivity.this).a(images.get(position).d).a(thumbnail);
            TextView name = new TextView(ImagePickerActivity.this);
            name.setText(images.get(position).c);
            cell.addView(thumbnail);
            cell.addView(name);
            cell.setBackgroundColor(ticked.contains(images.get(position)) ? TICKED_COLOR : 0);
            return cell;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (a_2) getIntent().getSerializableExtra("ImagePickerConfig");
        setTitle(config.o);
        // This stub walks only these two folders on disk and asks for no storage permission,
        // whereas the library asks for permission and then queries the device's media store. A
        // folder that cannot be listed adds nothing, so the grid can stay empty.
        find(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        find(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        setContentView(grid);
    }

    public void find(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                find(file);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png)")) {
                images.add(new c_2(file.getName(), file.getAbsolutePath()));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        c_2 image = images.get(position);
        if (!ticked.remove(image)) {
            if (!config.i) {
                ticked.clear();
            }
            if (ticked.size() >= config.l) {
                Toast.makeText(this, config.p, Toast.LENGTH_SHORT).show();
            } else {
                ticked.add(image);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, DONE, Menu.NONE, config.m).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == DONE) {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", ticked));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
