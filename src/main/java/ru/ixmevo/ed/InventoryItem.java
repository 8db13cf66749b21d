/*
 * An inventory item identified by an int type code, with the rules for using it on a map tile or
 * on the player. useOn does one of three things: it places an object on an empty tile (fans,
 * lasers, mirrors, bomb), rotates an object already placed (CW and CCW), or changes whether a bomb
 * is lit (water and igniter). useOnPlayer changes the player's state. Both return true only when
 * something changed. GameView's tap actions remove the item from the inventory only in that case,
 * so a failed use keeps it. A dead player can use nothing.
 */
package ru.ixmevo.ed;

import android.graphics.Point;

public class InventoryItem {
    /**
     * Holds one of the TYPE_ codes below. Any other value reaches the default of useOn and matches
     * no case in useOnPlayer, so both report false and the item can never be used.
     */
    public int type;

    /**
     * Sixteen distinct codes, 100 through 115. Within this class they are only compared for
     * equality.
     */
    public static final int TYPE_WATER = 101;
    public static final int TYPE_HAMMER = 102;
    public static final int TYPE_IGNITER = 103;
    public static final int TYPE_CW = 104;
    public static final int TYPE_CCW = 105;
    public static final int TYPE_MIRROR1 = 106;
    public static final int TYPE_MIRROR2 = 107;
    /**
     * Each laser and fan code maps one to one onto the MapCell object type with the same suffix in
     * useOn.
     */
    public static final int TYPE_LASER_UP = 108;
    public static final int TYPE_LASER_RIGHT = 109;
    public static final int TYPE_LASER_DOWN = 110;
    public static final int TYPE_LASER_LEFT = 111;
    public static final int TYPE_FAN_UP = 112;
    public static final int TYPE_FAN_RIGHT = 113;
    public static final int TYPE_FAN_DOWN = 114;
    public static final int TYPE_FAN_LEFT = 115;
    public static final int TYPE_BOMB = 100;

    public InventoryItem(int type) {
        this.type = type;
    }

    /**
     * Applies the item to the tile at map coordinates at and reports whether the map changed. at
     * indexes map.tiles directly as [x][y] with no bounds check, so it must lie inside the map.
     * GameView passes the tapped point truncated to whole cells.
     */
    public boolean useOn(Point at, Map map) {
        // Starts true, so a branch that acts only has to break; any branch that finds the tile
        // unsuitable sets it to false.
        boolean result = true;

        // Nothing can be used while the player is dead.
        if (map.player.state == Player.STATE_DEAD) return false;

        switch(type) {
            // Placeable items need an empty tile (TYPE_NORMAL) that the player is not standing on;
            // otherwise the item stays in the inventory.
            case TYPE_FAN_LEFT:
                if (map.tiles[at.x][at.y].type == MapCell.TYPE_NORMAL && !map.playerHere(at))
                    map.replaceCell(at, MapCell.TYPE_OBJECT_FAN_LEFT);
                else result = false;
                break;
            case TYPE_FAN_RIGHT:
                if (map.tiles[at.x][at.y].type == MapCell.TYPE_NORMAL && !map.playerHere(at))
                    map.replaceCell(at, MapCell.TYPE_OBJECT_FAN_RIGHT);
                else result = false;
                break;
            case TYPE_FAN_UP:
                if (map.tiles[at.x][at.y].type == MapCell.TYPE_NORMAL && !map.playerHere(at))
                    map.replaceCell(at, MapCell.TYPE_OBJECT_FAN_UP);
                else result = false;
                break;
            case TYPE_FAN_DOWN:
                if (map.tiles[at.x][at.y].type == MapCell.TYPE_NORMAL && !map.playerHere(at))
                    map.replaceCell(at, MapCell.TYPE_OBJECT_FAN_DOWN);
                else result = false;
                break;
            case TYPE_LASER_LEFT:
                if (map.tiles[at.x][at.y].type == MapCell.TYPE_NORMAL && !map.playerHere(at))
                    map.replaceCell(at, MapCell.TYPE_OBJECT_LASER_LEFT);
                else result = false;
                break;
            case TYPE_LASER_RIGHT:
                if (map.tiles[at.x][at.y].type == MapCell.TYPE_NORMAL && !map.playerHere(at))
                    map.replaceCell(at, MapCell.TYPE_OBJECT_LASER_RIGHT);
                else result = false;
                break;
            case TYPE_LASER_UP:
                if (map.tiles[at.x][at.y].type == MapCell.TYPE_NORMAL && !map.playerHere(at))
                    map.replaceCell(at, MapCell.TYPE_OBJECT_LASER_UP);
                else result = false;
                break;
            case TYPE_LASER_DOWN:
                if (map.tiles[at.x][at.y].type == MapCell.TYPE_NORMAL && !map.playerHere(at))
                    map.replaceCell(at, MapCell.TYPE_OBJECT_LASER_DOWN);
                else result = false;
                break;
            case TYPE_MIRROR1:
                if (map.tiles[at.x][at.y].type == MapCell.TYPE_NORMAL && !map.playerHere(at))
                    map.replaceCell(at, MapCell.TYPE_OBJECT_MIRROR1);
                else result = false;
                break;
            case TYPE_MIRROR2:
                if (map.tiles[at.x][at.y].type == MapCell.TYPE_NORMAL && !map.playerHere(at))
                    map.replaceCell(at, MapCell.TYPE_OBJECT_MIRROR2);
                else result = false;
                break;
            case TYPE_CW:
                // rotate mirrors, lasers and fans clockwise
                if (map.tiles[at.x][at.y].type == MapCell.TYPE_OBJECT_MIRROR2) {
                    map.replaceCell(at, MapCell.TYPE_OBJECT_MIRROR1);
                    break;
                }

                if (map.tiles[at.x][at.y].type == MapCell.TYPE_OBJECT_MIRROR1) {
                    map.replaceCell(at, MapCell.TYPE_OBJECT_MIRROR2);
                    break;
                }

                // Lasers cycle up, right, down, left; CCW walks the same ring backwards.
                if (map.tiles[at.x][at.y].type == MapCell.TYPE_OBJECT_LASER_UP) {
                    map.replaceCell(at, MapCell.TYPE_OBJECT_LASER_RIGHT);
                    break;
                }

                // Example: a tile holding LASER_RIGHT fails the first laser check, matches here
                // and becomes LASER_DOWN; a second CW turns it into LASER_LEFT.
                if (map.tiles[at.x][at.y].type == MapCell.TYPE_OBJECT_LASER_RIGHT) {
                    map.replaceCell(at, MapCell.TYPE_OBJECT_LASER_DOWN);
                    break;
                }

                // Left is tested before down, but each test compares against one distinct type and
                // breaks at once, so the order of the checks does not change the result.
                if (map.tiles[at.x][at.y].type == MapCell.TYPE_OBJECT_LASER_LEFT) {
                    map.replaceCell(at, MapCell.TYPE_OBJECT_LASER_UP);
                    break;
                }

                if (map.tiles[at.x][at.y].type == MapCell.TYPE_OBJECT_LASER_DOWN) {
                    map.replaceCell(at, MapCell.TYPE_OBJECT_LASER_LEFT);
                    break;
                }

                // Fans cycle up, right, down, left too.
                if (map.tiles[at.x][at.y].type == MapCell.TYPE_OBJECT_FAN_UP) {
                    map.replaceCell(at, MapCell.TYPE_OBJECT_FAN_RIGHT);
                    break;
                }

                if (map.tiles[at.x][at.y].type == MapCell.TYPE_OBJECT_FAN_RIGHT) {
                    map.replaceCell(at, MapCell.TYPE_OBJECT_FAN_DOWN);
                    break;
                }

                if (map.tiles[at.x][at.y].type == MapCell.TYPE_OBJECT_FAN_DOWN) {
                    map.replaceCell(at, MapCell.TYPE_OBJECT_FAN_LEFT);
                    break;
                }

                if (map.tiles[at.x][at.y].type == MapCell.TYPE_OBJECT_FAN_LEFT) {
                    map.replaceCell(at, MapCell.TYPE_OBJECT_FAN_UP);
                    break;
                }

                // Reached only when the tile holds none of the ten rotatable types, such as an
                // empty tile or a bomb. Nothing changes and the caller keeps the item. Unlike
                // placement, rotation does not check whether the player stands on the tile.
                result = false;
                break;
            case TYPE_CCW:
                // rotate mirrors, lasers and fans counter-clockwise
                if (map.tiles[at.x][at.y].type == MapCell.TYPE_OBJECT_MIRROR2) {
                    map.replaceCell(at, MapCell.TYPE_OBJECT_MIRROR1);
                    break;
                }

                if (map.tiles[at.x][at.y].type == MapCell.TYPE_OBJECT_MIRROR1) {
                    map.replaceCell(at, MapCell.TYPE_OBJECT_MIRROR2);
                    break;
                }

                // Each CCW step reverses the CW step for the same type: LASER_UP becomes
                // LASER_LEFT here, and CW turns LASER_LEFT back into LASER_UP.
                if (map.tiles[at.x][at.y].type == MapCell.TYPE_OBJECT_LASER_UP) {
                    map.replaceCell(at, MapCell.TYPE_OBJECT_LASER_LEFT);
                    break;
                }

                if (map.tiles[at.x][at.y].type == MapCell.TYPE_OBJECT_LASER_LEFT) {
                    map.replaceCell(at, MapCell.TYPE_OBJECT_LASER_DOWN);
                    break;
                }

                if (map.tiles[at.x][at.y].type == MapCell.TYPE_OBJECT_LASER_RIGHT) {
                    map.replaceCell(at, MapCell.TYPE_OBJECT_LASER_UP);
                    break;
                }

                if (map.tiles[at.x][at.y].type == MapCell.TYPE_OBJECT_LASER_DOWN) {
                    map.replaceCell(at, MapCell.TYPE_OBJECT_LASER_RIGHT);
                    break;
                }

                if (map.tiles[at.x][at.y].type == MapCell.TYPE_OBJECT_FAN_UP) {
                    map.replaceCell(at, MapCell.TYPE_OBJECT_FAN_LEFT);
                    break;
                }

                if (map.tiles[at.x][at.y].type == MapCell.TYPE_OBJECT_FAN_LEFT) {
                    map.replaceCell(at, MapCell.TYPE_OBJECT_FAN_DOWN);
                    break;
                }

                if (map.tiles[at.x][at.y].type == MapCell.TYPE_OBJECT_FAN_DOWN) {
                    map.replaceCell(at, MapCell.TYPE_OBJECT_FAN_RIGHT);
                    break;
                }

                if (map.tiles[at.x][at.y].type == MapCell.TYPE_OBJECT_FAN_RIGHT) {
                    map.replaceCell(at, MapCell.TYPE_OBJECT_FAN_UP);
                    break;
                }

                result = false;
                break;
            case TYPE_BOMB:
                // The bomb is placed unlit, under the same empty-tile rule as fans, lasers and
                // mirrors. In this class it becomes BOMB_IGNITED only through the igniter.
                if (map.tiles[at.x][at.y].type == MapCell.TYPE_NORMAL && !map.playerHere(at))
                    map.replaceCell(at, MapCell.TYPE_OBJECT_BOMB);
                else result = false;
                break;
            case TYPE_WATER:
                // Water puts out a lit bomb, and the igniter lights a bomb again, so the two undo
                // each other.
                if (map.tiles[at.x][at.y].type == MapCell.TYPE_OBJECT_BOMB_IGNITED)
                    map.replaceCell(at, MapCell.TYPE_OBJECT_BOMB);
                else result = false;
                break;
            case TYPE_IGNITER:
                // The igniter needs an unlit bomb and refuses when the player stands on that tile.
                // An already lit bomb makes it return false, so the igniter is kept.
                if (map.tiles[at.x][at.y].type == MapCell.TYPE_OBJECT_BOMB && !map.playerHere(at))
                    map.replaceCell(at, MapCell.TYPE_OBJECT_BOMB_IGNITED);
                else result = false;
                break;
            // An unknown code leaves the map untouched.
            default:
                result = false;
        }

        // A true result always follows exactly one replaceCell call, so each successful use
        // rewrites a single tile.
        return result;
    }

    /**
     * Applies the item to the player instead of a tile. result starts false, so any type or state
     * that no branch handles reports no change and the item stays in the inventory.
     */
    public boolean useOnPlayer(Map map) {
        boolean result = false;

        if (map.player.state == Player.STATE_DEAD) return false;

        switch (type) {
            case TYPE_IGNITER:
                // An igniter on a normal player is fatal through deathFromExplosion, and it still
                // counts as a successful use.
                if (map.player.state == Player.STATE_NORMAL) {
                    map.player.deathFromExplosion();
                    return true;
                }

                if (map.player.state == Player.STATE_FROZEN) {
                    // The frozen and wet states are written straight to the field. Flying goes
                    // through changeState below, and its return value decides the result.
                    map.player.state = Player.STATE_WET;
                    return true;
                }

                // The third check would see the state the second check just wrote, but frozen
                // returns at wet and never reaches it, so each use changes state by one step only.
                if (map.player.state == Player.STATE_WET) {
                    map.player.state = Player.STATE_NORMAL;
                    return true;
                }

            // Case IGNITER falls through here when no state matched, so an igniter while flying
            // can still change state as water would. Normal cannot reach this via the igniter
            // because it returns above.
            case TYPE_WATER:
                // Water turns a flying or normal player wet. On a frozen or already wet player
                // neither branch matches, false is returned and the water is kept.
                if (map.player.state == Player.STATE_FLYING)
                    result = map.player.changeState(Player.STATE_WET);
                else if (map.player.state == Player.STATE_NORMAL) {
                    map.player.state = Player.STATE_WET;
                    result = true;
                }
        }

        return result;
    }
}
