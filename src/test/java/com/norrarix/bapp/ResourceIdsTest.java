/*
 * Checks that the resource id constants compiled into the app's R class and into the RecyclerView
 * library's R class equal the ids that the Robolectric-loaded resources return for the same names.
 * It also checks that an inflated layout gets the layout manager it declares. check walks each
 * nested resource-type class by reflection, resolves every int field by name, asserts that the two
 * ids match and counts the fields it could resolve.
 */
package com.norrarix.bapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class ResourceIdsTest extends AppTest {

    /** Checks every id the class names against the loaded resource of that name; returns how many. */
    private static int check(Class<?> rClass) throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : rClass.getDeclaredClasses()) {
            // styleable is skipped because its int fields are attribute indexes into int arrays,
            // not resource ids.
            if (type.getSimpleName().equals("styleable")) {
                continue;
            }
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() != int.class) {
                    continue;
                }
                // Style resources use dots in their names, while the field names carry
                // underscores, so a field Theme_App is looked up as Theme.App.
                String name = type.getSimpleName().equals("style") ? field.getName().replace('_', '.') : field.getName();
                int loaded = resources.getIdentifier(name, type.getSimpleName(), "com.norrarix.bapp");
                // getIdentifier returns 0 when no resource of that name and type exists, so such
                // fields are neither asserted nor counted.
                if (loaded != 0) {
                    assertEquals(type.getSimpleName() + "/" + name, field.getInt(null), loaded);
                    checked++;
                }
            }
        }
        return checked;
    }

    @Test
    public void projectIdsAreTheLoadedIds() throws Exception {
        // The counts are lower bounds, so adding resources keeps the test passing while an empty
        // or mostly unresolved class fails it.
        assertTrue(check(R.class) > 300);
        assertTrue(check(androidx.recyclerview.R.class) >= 17);
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // The library's attribute resolves under the app's package, because its resources are
        // merged into the app's resource table.
        assertEquals("com.norrarix.bapp:attr/fastScrollEnabled", resources.getResourceName(androidx.recyclerview.R.attr.fastScrollEnabled));
        assertEquals("com.norrarix.bapp:anim/ps_anim_up_in", resources.getResourceName(R.anim.ps_anim_up_in));
    }

    @Test
    public void recyclerViewReadsTheLayoutManagerAnAppLayoutSets() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.dialog_group_select_list, null);
        RecyclerView list = root.findViewById(R.id.recyclerView);
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
    }
}
