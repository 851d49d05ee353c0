// Stand-in for FML's net.neoforged.fml.common.asm.enumextension.IExtensibleEnum: marks enums mods may add constants to.
package net.neoforged.fml.common.asm.enumextension;

public interface IExtensibleEnum {
}
