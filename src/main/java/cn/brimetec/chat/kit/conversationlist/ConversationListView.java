package cn.brimetec.chat.kit.conversationlist;

import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import cn.brimetec.chat.kit.conversation.ConversationActivity;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.ConversationInfo;
import cn.wildfirechat.remote.ChatManager;

import com.quaviTec.RNQuaviTecInputModule;
import com.quaviTec.model.MessageActionEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The conversation list that React Native shows as RNTChatListUI: each conversation's title and
 * unread count; a tap opens the conversation. Once the list has first loaded it posts the
 * message-list-loaded action.
 */
public class ConversationListView extends FrameLayout {
    private final ArrayAdapter<String> adapter;
    private List<ConversationInfo> conversations = new ArrayList<>();
    /**
     * Set when the first list is delivered, so the loaded event is posted once per view instance.
     */
    private boolean loaded;

    public ConversationListView(Context context) {
        super(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getContext(), ConversationActivity.class);
            intent.putExtra("conversation", conversations.get(position).conversation);
            // NEW_TASK is added because getContext() may not be an Activity, and starting an
            // activity from a non-Activity context requires this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        });
        addView(listView);
    }

    public void setActivity(FragmentActivity activity) {
        // ViewModelProvider returns the activity's existing ConversationListViewModel if there is
        // one, so the factory's types and lines only take effect when the view model is first
        // created in that activity.
        ConversationListViewModel viewModel = new ViewModelProvider(activity, new ConversationListViewModelFactory(
                Arrays.asList(Conversation.ConversationType.Single, Conversation.ConversationType.Group, Conversation.ConversationType.Channel),
                Collections.singletonList(0))).get(ConversationListViewModel.class);
        // Observing with the activity as lifecycle owner stops updates once the activity is
        // destroyed; each further call to setActivity adds another observer.
        viewModel.conversationListLiveData().observe(activity, this::showConversations);
    }

    private void showConversations(List<ConversationInfo> conversationInfos) {
        conversations = conversationInfos;
        adapter.clear();
        for (ConversationInfo info : conversationInfos) {
            String title = ChatManager.Instance().getConversationTitle(info.conversation.type.getValue(), info.conversation.target);
            // A conversation with unread messages shows the count after its title, for example
            // "Team (3)"; a count of 0 shows the title alone.
            adapter.add(info.unreadCount.unread > 0 ? title + " (" + info.unreadCount.unread + ")" : title);
        }
        // The flag is checked before posting, so later list updates do not post the loaded event
        // again.
        if (!loaded) {
            loaded = true;
            EventBus.getDefault().post(new MessageActionEvent(RNQuaviTecInputModule.RCT_MESSAGE_LIST_LOADED_ACTION));
        }
    }
}
