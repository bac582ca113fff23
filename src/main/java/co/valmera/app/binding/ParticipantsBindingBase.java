/*
 * Holds the participants list and a public handler field that the base never assigns, so handler
 * is null until something sets it. Implementing setHandler is left to subclasses.
 */
package co.valmera.app.binding;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import co.valmera.app.ui.openvidu.ui.session.viewmodel.ParticipantActionListener;

/**
 * Base of the room tab (room_fragment): the participants list. Its views come in the order the Impl
 * passes them.
 */
public abstract class ParticipantsBindingBase extends PlainBindingBase {
    public final RecyclerView participantsRecyclerView;

    public ParticipantActionListener handler;

    public abstract void setHandler(ParticipantActionListener handler);

    protected ParticipantsBindingBase(Object bindingComponent, View root, int localFieldCount,
            RecyclerView participantsRecyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.participantsRecyclerView = participantsRecyclerView;
    }
}
