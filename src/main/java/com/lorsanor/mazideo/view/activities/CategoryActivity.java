/*
 * Shows every stored category as a single-choice list, decrypting each name and checking the row
 * whose pl_id matches the category passed in the intent. Tapping a row writes that category's
 * pl_id to the preferences as the last category, sets RESULT_OK and closes the screen.
 */
package com.lorsanor.mazideo.view.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.callback.ArgsConsumer;
import com.lorsanor.mazideo.model.ModelManager;
import com.lorsanor.mazideo.model.vo.CategoryVo;
import com.lorsanor.mazideo.utils.AesCrypto;

import org.parceler.Parcels;

import java.util.ArrayList;

/**
 * Category picker for the trending tab: the current category is checked, and a tap stores the
 * pick as the last category and returns.
 */
public class CategoryActivity extends BaseActivity {

    /**
     * Filled by the getAllCategories callback. Its order fixes the row order, so a row position is
     * also an index into this list.
     */
    private ArrayList<CategoryVo> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        CategoryVo current = Parcels.unwrap(getIntent().getParcelableExtra("BUNDLE_CATEGORY"));
        // The loop below reads categories straight after this call, so the consumer must have run
        // before getAllCategories returns.
        ModelManager.getAllCategories(new ArgsConsumer() {
            @Override
            @SuppressWarnings("unchecked")
            public void consume(Object... args) {
                categories = (ArrayList<CategoryVo>) args[0];
            }
        });

        ArrayList<String> names = new ArrayList<>();
        // Stays -1 when no category was passed or none matches its pl_id.
        int checked = -1;
        for (CategoryVo category : categories) {
            // Names are stored encrypted.
            try {
                names.add(AesCrypto.decrypt(category.realmGet$pl_name()));
            } catch (Exception e) {
                // A name that fails to decrypt still gets an empty row, which keeps names and
                // categories the same length and in step.
                names.add("");
            }
            if (current != null && category.realmGet$pl_id() == current.realmGet$pl_id()) {
                checked = names.size() - 1;
            }
        }
        ListView lvCategory = (ListView) findViewById(R.id.lvCategory);
        lvCategory.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        lvCategory.setItemChecked(checked, true);
        lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because names holds exactly one row per category, in list order.
                preferenceManager.setLastCategoryId(categories.get(position).realmGet$pl_id());
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
