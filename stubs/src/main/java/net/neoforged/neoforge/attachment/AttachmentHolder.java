// Stand-in for NeoForge's net.neoforged.neoforge.attachment.AttachmentHolder: map-backed attachment storage.
package net.neoforged.neoforge.attachment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public abstract class AttachmentHolder implements IAttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    @Override
    public boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getData(AttachmentType<T> type) {
        // A default created on first read is stored like a set value (and so synced).
        if (!attachments.containsKey(type)) setData(type, type.createDefault());
        return (T) attachments.get(type);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T setData(AttachmentType<T> type, T data) {
        T previous = (T) attachments.put(type, Objects.requireNonNull(data, "attachment value"));
        onAttachmentChanged(type);
        return previous;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T removeData(AttachmentType<T> type) {
        T previous = (T) attachments.remove(type);
        if (previous != null) onAttachmentChanged(type);
        return previous;
    }

    /** Called after setData and after removeData removed a value; a no-op here. */
    protected void onAttachmentChanged(AttachmentType<?> type) {
    }

    /** Read-only live view of the present values, in insertion order, for copying, saving and syncing. */
    public Map<AttachmentType<?>, Object> attachments() {
        return Collections.unmodifiableMap(attachments);
    }
}
