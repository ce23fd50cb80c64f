/*
 * Lists language names in a RecyclerView, one text and checkbox per row. Binding ticks a row only
 * when its text equals the name of the entry in LanguageListActivity.languages whose locale
 * matches LanguageManager's current language and country. Tapping a checkbox finds the row's name
 * in that same static list and either follows the system language or switches to that entry's
 * locale.
 */
package app.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvadex.colorear.LanguageListActivity;
import com.elvadex.colorear.R;

import lang.LanguageManager;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG = "langAdapt";

    private CheckBox langChecked;
    private Context mContext;
    private ArrayList<String> mDatas;

    public LanguageAdapter(Context context, ArrayList<String> list) {
        mContext = context;
        mDatas = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.list_language_item, viewGroup ,false);
        return new NormalHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((NormalHolder)viewHolder).languageText.setText(mDatas.get(i));
        Log.i(TAG, String.format("onBindViewHolder[%d]:%s", i, mDatas.get(i)));
        //先将所有的都设置为未选中，不然下面的循环不能切换
        ((NormalHolder)viewHolder).languageCheckBox.setChecked(false);

        ArrayList<NameLocalePair> langList = LanguageListActivity.languages;
        // Read as lang[0] for the language and lang[1] for the country, so the array must have at
        // least two elements.
        String[] lang = LanguageManager.getLanguage();
        //设置当前选中语言
        for (int num = 0; num < langList.size(); num++) {
            // For example, if the current setting is "en"/"US", the loop stops at the first entry
            // whose locale is en_US and ticks this row only if the row text equals that entry's
            // name.
            if (langList.get(num).locale.getLanguage().compareTo(lang[0]) == 0 &&
                    langList.get(num).locale.getCountry().compareTo(lang[1]) == 0) {
                if (langList.get(num).name.compareTo(((NormalHolder) viewHolder).languageText.getText().toString()) == 0) {
                    ((NormalHolder) viewHolder).languageCheckBox.setChecked(true);
                }
                // Stops at the first locale match, so a later entry with the same locale can never
                // tick a row.
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class NormalHolder extends RecyclerView.ViewHolder {

        public TextView languageText;

        public CheckBox languageCheckBox;

        public NormalHolder(View itemView) {
            super(itemView);
            languageText = (TextView)itemView.findViewById(R.id.lang_text);
            languageCheckBox = (CheckBox)itemView.findViewById(R.id.lang_check);
            languageCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeLanguage(languageText.getText().toString());
                }
            });
        }

        /**
         * Names are compared exactly, and a name not in the list does nothing. The loop does not
         * break, so duplicate names are applied in order and the last one wins. An empty language
         * and country means "follow the system".
         */
        private void changeLanguage(String lang) {
            ArrayList<NameLocalePair> langList = LanguageListActivity.languages;
            for (int num = 0; num < langList.size(); num++) {
                if (langList.get(num).name.compareTo(lang) == 0) {
                    if (langList.get(num).locale.getLanguage().compareTo("") == 0 &&
                    langList.get(num).locale.getCountry().compareTo("") == 0) {
                        LanguageManager.followSystemLanguage(mContext);
                    } else {
                        LanguageManager.changeLanguage(mContext, langList.get(num).locale.getLanguage(),
                                langList.get(num).locale.getCountry());
                    }
                }
            }
        }
    }
}
