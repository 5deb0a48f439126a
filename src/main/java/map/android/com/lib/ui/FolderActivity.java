/*
 * Lets the user browse device folders, starting from the base path of GetFilesUtils, and pick one
 * file, which is returned to the caller as a FuJianModel. initData builds the list and loads the
 * base folder; loadFolderList refills the shared aList from GetFilesUtils and shows the path in
 * foldernowTv, whose text is the current folder. Tapping that text moves to the parent, tapping a
 * folder row descends, and tapping a file row ends the activity with RESULT_OK and the model under
 * EXTRA_OBJ.
 */
package map.android.com.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import map.android.com.lib.ExplorUtils;
import map.android.com.lib.GetFilesUtils;
import map.android.com.lib.R;
import map.android.com.lib.model.FuJianModel;

/**
 * 1.遍历根文件夹 手机附件
 */
public class FolderActivity  extends BaseFileActivity implements AdapterView.OnItemClickListener{

    /**
     * Intent extra key under which the chosen file's FuJianModel is returned.
     */
    public static String EXTRA_OBJ = "FolderActivity_obj";

    ListView folderLv;

    /**
     * Its text is the only record of the current folder; the parent click reads it back.
     */
    TextView foldernowTv;

    private SimpleAdapter sAdapter;
    /**
     * Backs sAdapter and is read by onItemClick; besides the three displayed keys, each row keeps
     * fIsDir and fPath for navigation.
     */
    private List<Map<String,Object>> aList;
    private String baseFile;

    @Override
    protected int layout() {
        return R.layout.activity_folder;
    }

    @Override
    public void initData() {
        super.initData();
        setTitle("手机附件");

        folderLv = (ListView) findViewById(R.id.folder_list);
        foldernowTv = (TextView) findViewById(R.id.folder_now);

        baseFile = GetFilesUtils.getInstance().getBasePath();
        foldernowTv.setText(baseFile);

        foldernowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String parentPath = GetFilesUtils.getInstance().getParentPath(foldernowTv.getText().toString());
                    // At the top of the tree a toast is shown and the current listing stays.
                    if (parentPath == null) {
                        Toast.makeText(FolderActivity.this, "无父目录，待处理", Toast.LENGTH_SHORT).show();
                    } else {
                        loadFolderList(parentPath);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        aList = new ArrayList<>();
        sAdapter = new SimpleAdapter(this,
                aList,
                R.layout.listitem_localfile,
                new String[]{"fImg", "fName", "fInfo"},
                new int[]{R.id.ivlogo, R.id.tvtitle, R.id.tvsize});
        folderLv.setAdapter(sAdapter);
        folderLv.setOnItemClickListener(this);
        try {
            loadFolderList(baseFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void loadFolderList(String path) throws IOException {
        List<Map<String, Object>> files = GetFilesUtils.getInstance().getSonNode(path);
        if (files!=null){
            // Entries are sorted with defaultOrder, then those whose name starts with a dot are
            // skipped, so hidden files never appear.
            Collections.sort(files,GetFilesUtils.getInstance().defaultOrder());
            aList.clear();
            for (Map<String, Object> m : files) {
                String ext = (String) m.get("fFileType");
                String fName = m.get("fName").toString();
                if (fName.substring(0, 1).equals(".")) {
                    continue;
                }
                ext = ext.toLowerCase();
                Map<String,Object> map = new HashMap<String, Object>();
                if (m.get("fIsDir").equals(true)){
                    map.put("fIsDir", true);
                    map.put("fImg", R.drawable.wb_filetype_folder);
                    // Folder rows show child counts, e.g. 3 subfolders and 5 files give
                    // "3个文件夹和5个文件".
                    map.put("fInfo", m.get("fSonDirs")+"个文件夹和"+m.get("fSonFiles")+"个文件");
                }else {
                    map.put("fIsDir", false);
                    map.put("fImg", ExplorUtils.getFilePic(fName));
                    // File rows show the size text from getFileSize, which onItemClick later
                    // passes on as the model's size.
                    map.put("fInfo", GetFilesUtils.getInstance().getFileSize(m.get("fPath").toString()));
                }
                map.put("fName", m.get("fName"));
                map.put("fPath", m.get("fPath"));
                aList.add(map);
            }
        }else {
            // A null listing empties the list, but the path text still changes to the requested
            // folder.
            aList.clear();
        }

        sAdapter.notifyDataSetChanged();
        // Set only after the list loads, so if getSonNode throws, the text keeps the previous
        // folder.
        foldernowTv.setText(path);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try{
            if (aList.get(position).get("fIsDir").equals(true)){
                loadFolderList(aList.get(position).get("fPath").toString());
            }else{
                FuJianModel fuJianModel = new FuJianModel();
                fuJianModel.setTitle(aList.get(position).get("fName").toString());
                fuJianModel.setSize(aList.get(position).get("fInfo").toString());
                fuJianModel.setUrl(aList.get(position).get("fPath").toString());
                Intent intent = new Intent();
                intent.putExtra(EXTRA_OBJ, fuJianModel);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }catch (IOException e){
            e.printStackTrace();
        }
    }
}
