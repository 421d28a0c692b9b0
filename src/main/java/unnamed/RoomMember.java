/*
 * One room seat, where id -1 marks an empty seat and the name defaults to empty.
 */
package unnamed;

public final class RoomMember {

    public int id = -1;
    public String name = "";
}
