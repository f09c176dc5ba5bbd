/*
 * Defines the points the map draws: a base node with a name, an x/z position and value equality,
 * plus nested kinds for compass markers, colored nodes, cities, waypoints, path points and quests.
 * Colored nodes keep a block position at y 70 and ask the client world at most every five seconds
 * whether that block is loaded. Cities and waypoints store names with spaces swapped for
 * Map.SPACE_HOLDER_CHAR and swap them back for drawing. updateWinds places the four shared compass
 * markers around a center point, using the minimap zoom as their distance.
 */
package com.peltedex.kirwynmap.logic;

import com.peltedex.kirwynmap.gui.GuiMinimap;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ChatAllowedCharacters;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;

public class MapNode {
    
    protected String name;
    protected float x;
    protected float z;
    
    public MapNode(String name, float x, float z){
        this.name = name;
        this.x = x;
        this.z = z;
    }
    
    protected void setName(String name){
        this.name = name;
    }
    
    public String getName(){
        return this.name;
    }
    
    public float getX(){
        return x;
    }
    
    public float getZ(){
        return z;
    }
    
    @Override
    public boolean equals(Object obj){
        // instanceof accepts every subclass, so any node kind with the same name and coordinates
        // matches here.
        if (obj == this) return true;
        if (!(obj instanceof MapNode)) return false;
        final MapNode other = (MapNode)obj;
        return  this.name.equals(other.name) &&
                this.x == other.x &&
                this.z == other.z;
    }
    
    @Override
    public int hashCode(){
        final int BASE = 17, MULTIPLIER = 31;
        int result = BASE;
        // Name, x and z are mixed in the 17/31 scheme, so nodes that equals treats as equal get
        // the same hash.
        result = MULTIPLIER * result + name.hashCode();
        result = MULTIPLIER * result + Float.hashCode(x);
        result = MULTIPLIER * result + Float.hashCode(z);
        return result;
    }
    
    /**
     * Holds an RGB color with each channel limited to 0..1; for example 1.4F is stored as 1.0F and
     * -0.2F as 0.0F.
     */
    public static class NodeColor {
        
        public float r, g, b;
        
        public NodeColor(float r, float g, float b){
            this.r = MathHelper.func_76131_a(r, 0.0F, 1.0F);
            this.g = MathHelper.func_76131_a(g, 0.0F, 1.0F);
            this.b = MathHelper.func_76131_a(b, 0.0F, 1.0F);
        }
    }
    
    /**
     * Exactly four compass markers exist, because the constructor is private and only the
     * constants below call it; update moves them.
     */
    public static class MapWind extends MapNode {
        
        public static final MapWind NORTH = new MapWind("N");
        public static final MapWind SOUTH = new MapWind("S");
        public static final MapWind EAST  = new MapWind("E");
        public static final MapWind WEST  = new MapWind("W");
        
        private MapWind(String name){
            super(name, 0.0F, 0.0F);
        }
        
        /**
         * Moves the marker off the center (x, y) along its axis by offSize + 20, and the y
         * argument becomes z; with center (100, 50) and offSize 30, N lands at (100, 0) and E at
         * (150, 50).
         */
        public void update(float x, float y, float offSize){
            float axisX = 0, axisZ = 0;
            
            // N points to negative z, S to positive z, E to positive x and W to negative x.
            if (this.name.equals("N"))
                axisZ -= 1;
            else if (this.name.equals("S"))
                axisZ += 1;
            else if (this.name.equals("E"))
                axisX += 1;
            else if (this.name.equals("W"))
                axisX -= 1;
            
            this.x = x + axisX * (offSize + 20.0F);
            this.z = y + axisZ * (offSize + 20.0F);
            
        }
        
        /**
         * A new array is built on each call, so callers can change it without touching the
         * constants.
         */
        public static final MapWind[] values(){
            return new MapWind[]{ NORTH, SOUTH, EAST, WEST };
        }
        
        /**
         * u, v, width and height give each marker's texture region; any name other than N, E or S
         * falls through to the W values.
         */
        public int u(){
            return "N".equals(this.name) ? 89 : "E".equals(this.name) ? 111 : "S".equals(this.name) ? 89 : 105;
        }
        
        public int v(){
            return "N".equals(this.name) ? 17 : "E".equals(this.name) ? 17 : "S".equals(this.name) ? 45 : 45;
        }
        
        public int width(){
            return "N".equals(this.name) ? 21 : "E".equals(this.name) ? 11 : "S".equals(this.name) ? 15 : 23;
        }
        
        public int height(){
            return "N".equals(this.name) ? 27 : "E".equals(this.name) ? 27 : "S".equals(this.name) ? 26 : 26;
        }
        
    }
    
    /**
     * Adds an RGB color, stored here without clamping, and a cached check of whether its block is
     * loaded; the client instance is fetched at construction.
     */
    public static class MapNodeColor extends MapNode {
        
        protected float r, g, b;
        private Minecraft mc;
        
        public MapNodeColor(String name, float x, float z, float r, float g, float b){
            super(name, x, z);
            this.r = r;
            this.g = g;
            this.b = b;
            mc = Minecraft.func_71410_x();
        }
        
        public float red(){
            return this.r;
        }
        
        public float green(){
            return this.g;
        }
        
        public float blue(){
            return this.b;
        }
        
        /**
         * Packs the channels as 0xRRGGBB by truncating each channel times 255; r 1, g 0.5, b 0
         * gives 255<<16 | 127<<8 | 0 = 0xFF7F00, and a channel above 1 yields more than 8 bits
         * that overlap the next channel.
         */
        public int intColor(){
            return ((int)(r*255f)<<16) | ((int)(g*255f)<<8) | ((int)(b*255f));
        }
        
        /**
         * The base hash is mixed with the three channels, in line with equals, which also requires
         * the base fields to match.
         */
        @Override
        public int hashCode(){
            final int BASE = 17, MULTIPLIER = 31;
            int result = BASE;
            result = result * MULTIPLIER + super.hashCode();
            result = result * MULTIPLIER + Float.hashCode(this.r);
            result = result * MULTIPLIER + Float.hashCode(this.g);
            result = result * MULTIPLIER + Float.hashCode(this.b);
            return result;
        }
        
        @Override
        public boolean equals(Object obj){
            // Both objects must be colored nodes and pass the base name and position check before
            // the channels are compared.
            if (!(obj instanceof MapNodeColor) || !super.equals(obj)) return false;
            MapNodeColor other = (MapNodeColor)obj;
            return this.r == other.r && this.g == other.g && this.b == other.b;
        }
        
        /**
         * Time of the last world query in milliseconds; the start value 0 makes the first call
         * query.
         */
        long time = 0;
        boolean loaded = false;
        /**
         * Asks the world at most once per 5000 ms and otherwise returns the stored answer; a call
         * 2 s after a query reuses it, while one 6 s after queries again.
         */
        public boolean loaded(){
            long tmp;
            if (this.time + 5000L < (tmp = System.currentTimeMillis())) {
                this.loaded = mc.field_71439_g.field_70170_p.func_175667_e(this.blockPos());
                this.time = tmp;
                return this.loaded;
            } else if (this.loaded) return true;
            return false;
        }
        
        private BlockPos blockPos = null;
        /**
         * The position is built at y 70 from the coordinates at the first call, and again after a
         * waypoint is moved.
         */
        public BlockPos blockPos(){
            if (this.blockPos != null) return this.blockPos;
            // BlockPos floors the float coordinates, so x -10.5 becomes block -11.
            this.blockPos = new BlockPos(this.getX(), 70.0D, this.getZ());
            return this.blockPos;
        }
        
    }
    
    /**
     * Colored node whose color comes from a NodeColor, so its channels arrive already clamped.
     */
    public static class MapNodeCity extends MapNodeColor {
        
        /**
         * Spaces are stored as 'Ü', so a literal 'Ü' is refused to keep the mapping back in
         * getNameForRender exact. Blank names fail, and the name's font width must not exceed 70.
         * This needs a running client instance.
         */
        public static boolean validName(String name){
            // An empty or whitespace-only name fails before any character or width check.
            if (name.trim().length() <= 0) return false;
            char[] chars = name.toCharArray();
            for (char c : chars) {
                // A single disallowed or placeholder character rejects the whole name.
                if (c == Map.SPACE_HOLDER_CHAR || !ChatAllowedCharacters.func_71566_a(c))
                    return false;
            }
            return Minecraft.func_71410_x().field_71466_p.func_78256_a(name) <= 70;
        }
        
        /**
         * Applies only the per-character part of validName; blankness and width are not checked.
         */
        public static boolean validChar(char c){
            return c != Map.SPACE_HOLDER_CHAR && ChatAllowedCharacters.func_71566_a(c);
        }
        
        private int nameHash = -1;
        private String r_name = null;
        /**
         * The display text is rebuilt only when the stored name's hash differs from the one seen
         * last time, so a name changed through setName is picked up on the next call.
         */
        public String getNameForRender(){
            int hash = this.name.hashCode();
            if (this.r_name == null || this.nameHash != hash) {
                this.r_name = this.name.replace(Map.SPACE_HOLDER_CHAR, ' ');
                this.nameHash = hash;
            }
            return this.r_name;
        }
        
        /**
         * The super constructor stores the raw name, and setName then replaces it with the
         * converted form only if validName accepts it; otherwise the raw name stays.
         */
        public MapNodeCity(String name, float x, float z, NodeColor color){
            super(name, x, z, color.r, color.g, color.b);
            this.setName(name);
        }
        
        private static String toStoredName(String name){
            return name.replace(' ', Map.SPACE_HOLDER_CHAR);
        }
        
        @Override
        protected void setName(String name){
            // An invalid name is ignored without any signal and the current name is kept.
            if (!MapNodeCity.validName(name)) return;
            name = toStoredName(name);
            super.setName(name);
            
        }
        
        @Override
        public int hashCode(){
            final int BASE = 17, MULTIPLIER = 31;
            int result = BASE;
            // Only g and b are added, because r is already part of the colored-node hash.
            result = MULTIPLIER * result + super.hashCode();
            result = MULTIPLIER * result + Float.hashCode(g);
            result = MULTIPLIER * result + Float.hashCode(b);
            return result;
        }

        @Override
        public boolean equals(Object obj){
            // All six fields are compared directly, and only another city can match.
            if (obj == this) return true;
            if (!(obj instanceof MapNodeCity)) return false;
            MapNodeCity city = (MapNodeCity)obj;
            return this.name.equals(city.name) &&
                    this.x == city.x &&
                    this.z == city.z &&
                    this.r == city.r &&
                    this.g == city.g &&
                    this.b == city.b;
        }
        
    }
    
    /**
     * Colored node with a fixed color whose position is held inside x -2379..1654 and z
     * -5670..-222.
     */
    public static class MapNodeWaypoint extends MapNodeColor {
        
        /**
         * Same rules as MapNodeCity.validName: not blank, only allowed characters, no placeholder,
         * font width at most 70.
         */
        public static boolean validName(String name){
            if (name.trim().length() <= 0) return false;
            char[] chars = name.toCharArray();
            for (char c : chars) {
                if (c == Map.SPACE_HOLDER_CHAR || !ChatAllowedCharacters.func_71566_a(c))
                    return false;
            }
            return Minecraft.func_71410_x().field_71466_p.func_78256_a(name) <= 70;
        }
        
        public static boolean validChar(char c){
            return c != Map.SPACE_HOLDER_CHAR && ChatAllowedCharacters.func_71566_a(c);
        }
        
        private int nameHash = -1;
        private String r_name = null;
        /**
         * Same hash-checked cache of the display name as in MapNodeCity.
         */
        public String getNameForRender(){
            int hash = this.name.hashCode();
            if (this.r_name == null || this.nameHash != hash) {
                this.r_name = this.name.replace(Map.SPACE_HOLDER_CHAR, ' ');
                this.nameHash = hash;
            }
            return this.r_name;
        }
        
        /**
         * The name is converted without validation, and out-of-range coordinates are pulled to the
         * nearest bound; (-3000, 0) becomes (-2379, -222).
         */
        public MapNodeWaypoint(String name, float x, float z){
            super(toStoredName(name), x, z, 1f, 0.7372549f, 0.078431375f);
            if (this.x < -2379.) this.x = -2379f;
            if (this.z < -5670.) this.z = -5670f;
            if (this.x >  1654.) this.x =  1654f;
            if (this.z >  -222.) this.z =  -222f;
        }
        
        private static String toStoredName(String name){
            return name.replace(' ', Map.SPACE_HOLDER_CHAR);
        }
        
        /**
         * Public here, unlike the city version; a name that validName refuses is ignored.
         */
        @Override
        public void setName(String name){
            if (!MapNodeWaypoint.validName(name)) return;
            name = toStoredName(name);
            super.setName(name);
        }
        
        public void setX(float f){
            // An out-of-range value is dropped instead of clamped as in the constructor, so
            // setX(2000) leaves x unchanged.
            if (f < -2379. || f > 1654.) return;
            this.x = f;
            // Clearing the stored position makes blockPos() rebuild it from the new x; without it
            // loaded() would keep checking the old block.
            super.blockPos = null;
        }
        
        public void setZ(float f){
            if (f < -5670. || f > -222.) return;
            this.z = f;
            // Same reset as in setX, so the next loaded() query uses the new z.
            super.blockPos = null;
        }
        
    }
    
    public static class MapNodePoint extends MapNode {
        
        public MapNodePoint(float x, float z){
            // The name is built from the coordinates, so (3.0, -4.5) gives "A*_3.0:-4.5" and two
            // points at the same spot are equal.
            super("A*_"+x+":"+z, x, z);
        }
        
    }
    
    /**
     * Adds a height, a level and a started flag; the flag chooses between two texture regions and
     * sizes.
     */
    public static class MapNodeQuest extends MapNode {
        
        private boolean started;
        private float y;
        private int level;
        
        public MapNodeQuest(float x, float y, float z, String name, int level, boolean started){
            super(name, x, z);
            this.y = y;
            this.started = started;
            this.level = level;
        }
        
        public float getY(){
            return this.y;
        }
        
        public boolean isStarted(){
            return this.started;
        }
        
        /**
         * A started quest uses u 103 with uWidth 8 and width 5; otherwise u 112 with uWidth 16 and
         * width 10.
         */
        public int u(){
            return this.started ? 103 : 112;
        }
        
        public int v(){
            return 72;
        }
        
        public int uWidth(){
            return this.started ? 8 : 16;
        }
        
        public int vHeight(){
            return 27;
        }
        
        public int width(){
            return this.started ? 5 : 10;
        }
        
        public int height(){
            return 17;
        }
        
        public int getLevel(){
            return this.level;
        }
        
    }
    
    /**
     * The markers are shared static objects, so every reader sees the positions from the latest
     * call.
     */
    public static void updateWinds(float x, float z){
        float offSize = GuiMinimap.mapZoom();
        MapWind.NORTH.update(x, z, offSize);
        MapWind.SOUTH.update(x, z, offSize);
        MapWind.EAST.update(x, z, offSize);
        MapWind.WEST.update(x, z, offSize);
    }
    
}
