/*
 * Runs MentionEditor on a plain EditText to check what it passes to TextCallback while an "@" word
 * is typed, and how stored mentions shift with later edits. It also checks TagEditText's selection
 * rule and TagFriendsAdapter's filter. The editor's callbacks append to events, and typed()
 * replaces the whole text and returns only the last event, so each check sees the final callback
 * for the finished string.
 */
package com.rensatro.bestfacebookapp.core.search;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;

import com.rensatro.bestfacebookapp.model.Friend;
import com.rensatro.bestfacebookapp.ui.adapter.TagFriendsAdapter;
import com.rensatro.bestfacebookapp.ui.view.TagEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MentionEditorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final EditText input = new EditText(context);
    private final List<String> events = new ArrayList<>();
    private final MentionEditor editor = new MentionEditor.MentionEditorBuilder(context, input)
            .setTextCallback(new TextCallback() {
                @Override
                public void onText(String name) {
                    events.add("text:" + name);
                }
            })
            .setToggleCallback(new ToggleCallback() {
                @Override
                public void onToggle(boolean toggle) {
                    // The toggle value is ignored; "hide" is logged whether it is true or false.
                    events.add("hide");
                }
            }).build();

    @Test
    public void onlyAnAtWordStartingANameIsHandedToTheSuggestions() {
        // The word after "@" at the end of the text goes to the suggestions as typed.
        assertEquals("text:an", typed("Hi @an"));
        // An "@" joined to the word before it, or a space after the name, makes the last callback
        // a toggle instead of a search.
        assertEquals("hide", typed("mail@an"));
        assertEquals("hide", typed("Hi @an bo"));
        // "@" inside a word, a name not starting with a letter or digit, or one over 13 characters
        // gives no name to search.
        assertEquals("text:", typed("@x@an"));
        assertEquals("text:", typed("@.an"));
        // The name after "@" here has 14 characters.
        assertEquals("text:", typed("@abcdefghijklmn"));
    }

    @Test
    public void mentionsMoveWithEditsBeforeThemAndAreDroppedOnEditsInside() {
        input.append("Hi @An");
        // addMention replaces the "@" word at the end with the full name plus a space, so the text
        // reads "Hi Anna " and Anna is stored at index 3.
        editor.addMention(contact("Anna"));
        input.append("and @Bo");
        editor.addMention(contact("Bob"));
        assertEquals("Hi Anna and Bob ", input.getText().toString());
        assertEquals("[Anna@3, Bob@12]", mentions());

        // Inserting 4 characters before both mentions moves each one by 4 (3 to 7, 12 to 16);
        // deleting them moves both back.
        input.getText().insert(0, "Oh, ");
        assertEquals("[Anna@7, Bob@16]", mentions());
        input.getText().delete(0, 4);
        assertEquals("[Anna@3, Bob@12]", mentions());
        // Typing right after a name keeps it.
        input.getText().insert(7, "!");
        assertEquals("[Anna@3, Bob@13]", mentions());
        // Bob now spans 13 to 16, so deleting index 14 cuts inside the name and removes that
        // mention.
        input.getText().delete(14, 15);
        assertEquals("[Anna@3]", mentions());
    }

    @Test
    public void theTagFieldKeepsASelectedRangeAndMovesTheCursorOutOfATag() {
        TagEditText field = new TagEditText(context);
        field.setText("Hi Anna and Bob");
        ContactImpl anna = contact("Anna");
        anna.setPosition(3);
        anna.setLength(4);
        field.setList(Arrays.asList(anna));

        field.selectAll();
        // Selecting a range, even one that covers the tag, is left as it is.
        assertEquals("0-15", field.getSelectionStart() + "-" + field.getSelectionEnd());
        field.setSelection(5);
        // A cursor at 5 falls inside Anna's range (3 to 7) and is moved to 8, past the end of the
        // tag.
        assertEquals("8-8", field.getSelectionStart() + "-" + field.getSelectionEnd());
    }

    @Test
    public void clearingTheTagSearchListsEveryFriendAgain() {
        // As PostActivity joins them: the adapter filters the list it shows.
        ArrayList<Object> shown = new ArrayList<>();
        // setFriends gets its own copy, so the filter, which changes shown, still has every friend
        // to rebuild from. "an" matches Anna and Dan, and an empty query brings back all three.
        TagFriendsAdapter adapter = new TagFriendsAdapter(context, shown, editor);
        List<Friend> friends = Arrays.asList(friend("Anna"), friend("Dan"), friend("Bob"));
        shown.addAll(friends);
        adapter.setFriends(new ArrayList<>(friends));
        adapter.filter("an");
        assertEquals(2, adapter.getItemCount());
        adapter.filter("");
        assertEquals(3, adapter.getItemCount());
    }

    private String typed(String text) {
        input.getText().clear();
        events.clear();
        input.append(text);
        // Only the last callback counts; if the append set off no callback at all, this throws.
        return events.get(events.size() - 1);
    }

    private String mentions() {
        List<String> out = new ArrayList<>();
        for (Contact contact : editor.getMentions()) {
            out.add(contact.getName() + "@" + contact.getPosition());
        }
        return out.toString();
    }

    private static Friend friend(String name) {
        Friend friend = new Friend();
        friend.setName(name);
        return friend;
    }

    private static ContactImpl contact(String name) {
        ContactImpl contact = new ContactImpl();
        contact.setName(name);
        contact.setFriend(friend(name));
        return contact;
    }
}
