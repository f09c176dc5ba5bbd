/*
 * Holds a party member's name and integer position, a static list of the current members, and skin
 * lookup for drawing their heads. bindTexture builds a player-head item for the name once, reads
 * the profile back out of its tag, and binds that profile's skin on the client texture manager.
 * The member list can be replaced only from ApiManager, and readers get the shared array itself.
 */
package com.peltedex.kirwynmap.logic;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTUtil;
import net.minecraft.tileentity.TileEntitySkull;
import net.minecraft.util.ResourceLocation;

public class PartyMember {
    
    private int x;
    private int z;
    private String name;
    
    public PartyMember(float x, float z, String name){
        // Float coordinates are truncated toward zero, so -3.7 becomes -3.
        this((int) x, (int) z, name);
    }
    
    public PartyMember(int x, int z, String name){
        this.x = x;
        this.z = z;
        this.name = name;
    }
    
    public int getX(){
        return this.x;
    }
    
    public int getZ(){
        return this.z;
    }
    
    public String getName(){
        return this.name;
    }
    
    /*
     * Resolves the member's profile through a cached skull item
     * and binds the matching skin texture.
     */
    
    private ItemStack stack = null;
    public void bindTexture(){
        // The head item is built only on the first call and kept in the stack field for later
        // calls.
        if (this.stack == null) {
            
            ItemStack stack = new ItemStack(Items.field_151144_bL, 1, 3);
            // Both branches store the resolved profile under SkullOwner, either in the existing
            // tag or in a new one attached to the stack.
            if (stack.func_77942_o()) {
                NBTTagCompound tag = stack.func_77978_p();

                GameProfile nameProfile = new GameProfile(null, this.name);
                // The name-only profile is completed through the skull tile entity's profile
                // lookup.
                GameProfile gameprofile = TileEntitySkull.func_174884_b(nameProfile);
                if (tag.func_74764_b("SkullOwnder"))
                    tag.func_82580_o("SkullOwner");
                tag.func_74782_a("SkullOwner", NBTUtil.func_180708_a(new NBTTagCompound(), gameprofile));
                
            } else {
            
                NBTTagCompound tag = new NBTTagCompound();
                
                GameProfile nameProfile = new GameProfile(null, this.name);
                GameProfile gameprofile = TileEntitySkull.func_174884_b(nameProfile);
                
                // The profile is written as a compound, so the read below finds SkullOwner with
                // tag type 10.
                tag.func_74782_a("SkullOwner", NBTUtil.func_180708_a(new NBTTagCompound(), gameprofile));
                
                stack.func_77982_d(tag);
                
            }
            
            this.stack = stack;
        }
        
        GameProfile profile = null;
        if (this.stack.func_77942_o()) {
            NBTTagCompound tag = this.stack.func_77978_p();
            // Type 10 is a compound holding a written profile; type 8 is a plain owner name, which
            // is resolved and written back as a compound, so later calls take the first branch.
            if (tag.func_150297_b("SkullOwner", 10)) {
                profile = NBTUtil.func_152459_a(tag.func_74775_l("SkullOwner"));
            } else if (tag.func_150297_b("SkullOwner", 8) && !tag.func_74779_i("SkullOwner").isEmpty()) {
                GameProfile nameProfile = new GameProfile(null, tag.func_74779_i("SkullOwner"));
                profile = TileEntitySkull.func_174884_b(nameProfile);
                tag.func_82580_o("SkullOwner");
                tag.func_74782_a("SkullOwner", NBTUtil.func_180708_a(new NBTTagCompound(), profile));
            }
        }
        
        // The skin location is looked up by name, and the default skin for the profile id is used
        // when none comes back.
        ResourceLocation location = AbstractClientPlayer.func_110311_f(profile.getName());
        
        if (location == null) {
            location = DefaultPlayerSkin.func_177334_a(profile.getId());
        }
        
        // Registers the skin download for this name at that location, so the texture manager has
        // something to bind.
        AbstractClientPlayer.func_110304_a(location, profile.getName());
        
        Minecraft.func_71410_x().func_110434_K().func_110577_a(location);
    }
    
    /*
     * Looks up the skin location for a member's profile.
     */
    private static ResourceLocation getSkin(PartyMember member){
        // Starts from the default skin and, once the profile resolves, uses its cached SKIN
        // texture or else the default skin for the profile's UUID.
        ResourceLocation res = DefaultPlayerSkin.func_177335_a();
        GameProfile gameprofile = TileEntitySkull.func_174884_b(new GameProfile(null, member.name));
        if (gameprofile != null) {
            Minecraft mc = Minecraft.func_71410_x();
            java.util.Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> map = mc.func_152342_ad().func_152788_a(gameprofile);
            if (map.containsKey(MinecraftProfileTexture.Type.SKIN)) {
                res = mc.func_152342_ad().func_152792_a(map.get(MinecraftProfileTexture.Type.SKIN), MinecraftProfileTexture.Type.SKIN);
            } else {
                UUID uuid = EntityPlayer.func_146094_a(gameprofile);
                res = DefaultPlayerSkin.func_177334_a(uuid);
            }
        }
        
        return res;
    }
    
    /**
     * Shared by all readers and starts empty, so getPartyMembers never returns null.
     */
    private static PartyMember[] partyMembers = new PartyMember[0];
    
    /**
     * The stored array itself is returned, so a change to its elements by one caller shows for all
     * readers.
     */
    public static PartyMember[] getPartyMembers(){
        return partyMembers;
    }
    
    public static synchronized void setPartyMembers(PartyMember[] members){
        // Index 0 is getStackTrace, 1 is this method and 2 its caller, so only a direct call from
        // ApiManager takes effect; any other caller returns without change.
        if (!Thread.currentThread().getStackTrace()[2].getClassName().equals(ApiManager.class.getName())) return;
        // null is replaced by an empty array, which keeps getPartyMembers non-null.
        partyMembers = members != null ? members : new PartyMember[0];
    }
    
}
