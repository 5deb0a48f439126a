/*
 * Lets the user pick a test weight and a location, then launches the static correction screen with
 * both. The last weight slot is a custom value typed into a numeric dialog and shown as a two-line
 * label. After a successful correction it is emptied again.
 */
package com.pelvatec.android.assessment.home.power;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.View;

import com.smart.android.dialog.TraditionInputDialog;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.home.BluetoothChoiceActivity;
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager;

public class LiTaiCorrectPrepareStaticFragment extends BaseLiTaiCorrectPrepareFragment {

    /**
     * WEIGHTS holds the values and WEIGHTS_UI the labels, matched by index. The last slot of each
     * is the custom entry, whose value stays empty until the user types one. Both arrays are
     * static, so every instance of this fragment shares and changes them.
     */
    private static final String[] WEIGHTS = new String[]{"1", "2", "3", "5", "10", "20", "30", ""};
    private static final String[] WEIGHTS_UI = new String[]{"1kg", "2kg", "3kg", "5kg", "10kg", "20kg", "30kg", "自定义"};

    public static LiTaiCorrectPrepareStaticFragment newInstance() {
        return new LiTaiCorrectPrepareStaticFragment();
    }

    @Override
    protected void initUI(View view) {
        super.initUI(view);
    }

    @Override
    protected String[] getWeights() {
        return WEIGHTS_UI;
    }

    @Override
    protected void initData(View view) {
        super.initData(view);

        mWeightView.setText("选择砝码");

        mWeightAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // Only the last, custom item opens the input dialog; other items return here at
                // once.
                if (position != WEIGHTS_UI.length - 1) {
                    return;
                }
                new TraditionInputDialog.Builder(getActivity())
                        .setInputHint("请输入砝码重量(kg)")
                        .setInputContent(WEIGHTS[WEIGHTS.length - 1])
                        .setInputType(InputType.TYPE_CLASS_NUMBER)
                        .setPositiveButton("确定", new TraditionInputDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, String text) {
                                // Input longer than three characters is refused and the dialog
                                // stays open. For example, "150" is accepted, while "1500" shows
                                // "1500kg太重了".
                                if (text.length() > 3) {
                                    showToast(String.format("%skg太重了", text));
                                    return;
                                }
                                dialog.dismiss();
                                // Value and label are written together so the chosen index keeps
                                // both in step.
                                WEIGHTS[WEIGHTS.length - 1] = text;
                                WEIGHTS_UI[WEIGHTS_UI.length - 1] = String.format("自定义\n%skg", text);
                                mWeightAdapter.notifyDataSetChanged();
                            }
                        })
                        .create().show();
            }
        });

        view.findViewById(R.id.btn_view).setOnClickListener((v) -> {
            // Without a connection, the device picker opens instead of the correction screen.
            if (!FscBleCentralManager.getInstance().isConnected()) {
                BluetoothChoiceActivity.correctChange(getActivity());
                return;
            }
            if (mWeightAdapter.getSelectedPosition() == -1) {
                showToast("请选择砝码");
                return;
            }
            if (mLocationAdapter.getSelectedPosition() == -1) {
                showToast("请选择位置");
                return;
            }

            String weight = WEIGHTS[mWeightAdapter.getSelectedPosition()];
            // Covers choosing the custom slot without having entered a value, which would leave an
            // empty string for Integer.parseInt.
            if (weight.isEmpty()) {
                showToast("请选择砝码");
                return;
            }

            // Passes a readable label, the location index and the weight as an integer. With
            // weight "5" and a location picked, the weight argument is 5.
            LitTaiCorrectActivity.correct(this, String.format("当前：砝码%skg     位置%s", weight, LOCATIONS[mLocationAdapter.getSelectedPosition()]),
                    mLocationAdapter.getSelectedPosition(),
                    Integer.parseInt(weight), true);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                // A successful correction clears the custom weight so the next run starts from
                // "自定义".
                WEIGHTS[WEIGHTS.length - 1] = "";
                WEIGHTS_UI[WEIGHTS_UI.length - 1] = "自定义";
                mWeightAdapter.notifyDataSetChanged();
            }
        }
    }
}
