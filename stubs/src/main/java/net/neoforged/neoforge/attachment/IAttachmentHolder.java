// Stand-in for NeoForge's net.neoforged.neoforge.attachment.IAttachmentHolder: an object carrying attachment values.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

public interface IAttachmentHolder {
    boolean hasData(AttachmentType<?> type);

    /** Returns the value, first storing the type's default when there is none. */
    <T> T getData(AttachmentType<T> type);

    /** Returns the previous value, or null. */
    <T> T setData(AttachmentType<T> type, T data);

    /** Returns the removed value, or null. */
    <T> T removeData(AttachmentType<T> type);

    default <T> boolean hasData(Supplier<AttachmentType<T>> type) {
        return hasData(type.get());
    }

    default <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    default <T> T setData(Supplier<AttachmentType<T>> type, T data) {
        return setData(type.get(), data);
    }

    default <T> T removeData(Supplier<AttachmentType<T>> type) {
        return removeData(type.get());
    }
}
