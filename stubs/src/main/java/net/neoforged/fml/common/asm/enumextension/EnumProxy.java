// Stand-in for FML's net.neoforged.fml.common.asm.enumextension.EnumProxy: the constructor arguments of an enum constant a mod adds, and the constant the loader builds from them (see create).
package net.neoforged.fml.common.asm.enumextension;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

public final class EnumProxy<T extends Enum<T> & IExtensibleEnum> {
    private final Class<T> enumClass;
    private final Object[] parameters;
    private T value;

    public EnumProxy(Class<T> enumClass, Object... parameters) {
        this.enumClass = enumClass;
        this.parameters = parameters;
    }

    public T getValue() {
        if (value == null) throw new IllegalStateException("Enum extension of " + enumClass.getName() + " was never applied");
        return value;
    }

    /**
     * Builds the constant through the enum's private constructor; {@code ctorArgs} is its parameter list without the
     * leading name and ordinal (e.g. {@code (ZLnet/neoforged/neoforge/client/IArmPoseTransformer;)V}).
     * The constant is not added to {@code values()}.
     */
    public T create(String name, int ordinal, MethodType ctorArgs) {
        try {
            MethodHandle ctor = MethodHandles.privateLookupIn(enumClass, MethodHandles.lookup())
                    .findConstructor(enumClass, ctorArgs.insertParameterTypes(0, String.class, int.class));
            Object[] args = new Object[parameters.length + 2];
            args[0] = name;
            args[1] = ordinal;
            System.arraycopy(parameters, 0, args, 2, parameters.length);
            return value = enumClass.cast(ctor.invokeWithArguments(args));
        } catch (Throwable e) {
            throw new IllegalStateException("Cannot add " + name + " to " + enumClass.getName(), e);
        }
    }
}
