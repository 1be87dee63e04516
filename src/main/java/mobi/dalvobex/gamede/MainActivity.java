/*
 * Game activity that supplies the base game activity with its item-to-drawable mapping, a fixed
 * key string and a secondary key. buildItemList and getKeyString are overrides, and onCreate runs
 * the base setup before it assigns secondaryKey.
 */
package mobi.dalvobex.gamede;

import android.os.Bundle;
import android.text.TextUtils;

import game.GameBaseActivity;

import java.util.ArrayList;

public class MainActivity extends GameBaseActivity {

    // Item keys mapped to drawable ids, joined with "|"
    @Override
    protected String buildItemList() {
        // Each entry has the form "key:drawableId", so the joined result reads like
        // "1:<id>|2:<id>|…|personal:<id>".
        ArrayList<String> list = new ArrayList<>();

        list.add("1:" + R.drawable.item1);
        list.add("2:" + R.drawable.item2);
        list.add("3:" + R.drawable.item3);
        list.add("4:" + R.drawable.item4);
        list.add("5:" + R.drawable.item5);

        // Both "action" and "personal" are given the same icon_action drawable id.
        list.add("action:" + R.drawable.icon_action);
        list.add("personal:" + R.drawable.icon_action);

        // The separator is "|" with no trailing separator, and the entries keep the order in which
        // they were added.
        return TextUtils.join("|", list);
    }

    @Override
    protected String getKeyString(String key) {
        // The key argument is ignored, so every call returns this same fixed literal.
        return "aaqMI5F9IBIJnc7jANDvBgkvyllqhWGwwrk31dqMi15ZG94Mw05MQBAQFdzSEFb2hiAAOaR1CA5VwQ8Ai3RMLLIIhUBCgREeDKCFtI5AQTJETwAqAf14HQM944XLJnbf2nk2P3f+2KCNFMuHDg81xFQQu3OLeNK35rNsdKqqDTYsbLaJKjTUiBTyvtNZiYTMGjjvURXE8Fz4wCgFgjdlP74rgu7iXYXAjJ694zXGUFo3SU4o68NzpqEn6b05goepuLzDulkOylQ/xChhh8NlZFKN+lJTSQ0K3IrcrY52vHrePIZ8PIYfyb5BwFnJae1GNU2b4igN3Gr2K63HMWkuCzOA9PeSPufSSug8ysOXMrGMTXiTNkby2vlEwyX3xaHTXfOySVrRl2KZeoXHhAI8fzYNvbgMwlIjukn5rn2mXXNzBVlO6rj1iGysrOC1ebil6sLxI54VQd1GMJNB8S1NA3PQRAAD59ESBbkV4tZwAOKHlXIwyo9TzvIuQ2djWtB56DXdiqxsSg1ZqmRnmLwHHhxuHuRihr/AV8m42xSDCP3lOOtP3bJc4VhZ8q5lsh2HgpaF7kZTLQf3zpBX10zbFVSDngToj7dAmq81AUn5vLFaJ001dbaUE6S6AAkjja79SMJpJS6LZri7mZgfNauF1NGBsH3BWU0G6FlLAhlgeAf8MTgIRqHReRcz25No7RF0svPNq/uBat0s8UKCkPUWvmXY3fSO1ZANP7G9NrMGzNf3HdSNBg8Tbb2g4fGmOyQDEUxN33C3ycjJKaCOZbxoXlIPfffeuYi0O90uUkiIgejQHYr5ygEWaL0D0vBkWQfVLyw9kqc4aWnMiUnnpJ8vWObjYVSXzchQcQorlzb+GdLoWEMPVKhisun4PQP4eFljadQaNn0BsIxtWOp7GSDRG3OlHINSFxESr3juKuf8bBmFYLk/oCccEDbuVva0ZAq9IVMCYOdzmcpdEOfKXrbOezp3Ru60GCFbYQPODBzmfjfB+YMfotaKyJ24OqHnWOJWokaB7oeafI2o3KSGAOO7BIhWOaH61FjLOuU1u2SmsSpmEuQjkctIDvPYAAQUZOAB";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is assigned after super.onCreate returns, so any code in the base onCreate that
        // reads secondaryKey sees its earlier value.
        secondaryKey = "edAmXg91RoCs3FeueUCX";
    }
}
