/*
 * Builds finished product stacks whose purity comes from the process score and the producer's
 * level, raised by random quality rolls. The result is written into the stack's tag as quality,
 * purity, drug id and producer level, with two flags and two lore lines. isFinishedIllegalProduct
 * recognises stacks by the same two flags that create sets.
 */
package nl.caltevel.drugs.gameplay;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import nl.caltevel.drugs.CalteVelDrugsConfig;

public final class FinishedProductFactory {
    public static ItemStack create(Item item, String drugId, int processScore, int level, int count){
        // Example: level 30 with a configured bonus of 2 gives round(3.0 × 2) = 6.
        int levelBonus = (int)Math.round((level / 10.0) * CalteVelDrugsConfig.LEVEL_QUALITY_BONUS_PER_10.get());
        // Integer division applies, so processScore 60, level 30 and bonus 6 give 50 + 20 + 2 + 6
        // = 78, kept within 50 to 99.
        int purity = Math.max(50, Math.min(99, 50 + processScore / 3 + level / 12 + levelBonus));
        // One roll is shared by all three tiers, so a low roll can pass several; at level 60 the
        // chances are 30, 12 and 7 percent, and a roll of 5 passes all three if their start levels
        // are met.
        int roll = ThreadLocalRandom.current().nextInt(100);

        if(level >= CalteVelDrugsConfig.GOOD_QUALITY_CHANCE_START_LEVEL.get() && roll < Math.min(45, 10 + level / 3)) {
            // Each tier sets a floor with Math.max, so a roll can raise purity but never lower it.
            purity = Math.max(purity, 74 + ThreadLocalRandom.current().nextInt(0, 4));
        }
        if(level >= CalteVelDrugsConfig.PREMIUM_QUALITY_CHANCE_START_LEVEL.get() && roll < Math.min(28, level / 5)) {
            purity = Math.max(purity, 84 + ThreadLocalRandom.current().nextInt(0, 4));
        }
        if(level >= CalteVelDrugsConfig.MASTERWORK_QUALITY_CHANCE_START_LEVEL.get() && roll < Math.min(16, level / 8)) {
            purity = Math.max(purity, 92 + ThreadLocalRandom.current().nextInt(0, 4));
        }

        purity = Math.min(99, purity);
        // Example: 78 is "Good"; 62 to 73 is "Common" and below 62 is "Poor".
        String quality=purity>=92?"Masterwork":purity>=84?"Premium":purity>=74?"Good":purity>=62?"Common":"Poor";
        // A count below 1 still yields one item.
        ItemStack out=new ItemStack(item,Math.max(1,count));
        out.m_41784_().m_128359_("GZQuality",quality);
        out.m_41784_().m_128405_("GZPurity",purity);
        out.m_41784_().m_128359_("GZDrugId",drugId);
        out.m_41784_().m_128379_("GZFinishedProduct",true);
        out.m_41784_().m_128379_("GZCornerSellable",true);
        out.m_41784_().m_128405_("GZProducerLevel",level);
        var lore=new ListTag();
        lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_("Police: Illegal Item"))));
        lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_("Corner Selling: Accepted"))));
        // Each lore line is a serialized text component, and the list goes under display.Lore.
        out.m_41698_("display").m_128365_("Lore",lore);
        return out;
    }

    public static boolean isFinishedIllegalProduct(ItemStack stack){
        // The tag must exist first; a stack needs both flags set true to count.
        return stack.m_41782_() && stack.m_41783_().m_128471_("GZFinishedProduct") && stack.m_41783_().m_128471_("GZCornerSellable");
    }
    private FinishedProductFactory(){}
}
