// A stand-in for the game server, not the game's server: it prints what one client sends and turns
// each line typed on stdin into one server message, with no game logic and no answers of its own.
// Run: java stubs/GameServer.java [port]   (default 9090). "drop" closes the client's connection.
import java.io.*;
import java.net.*;

class GameServer {

    // name, id, fields: b byte, s short, i int, u text; a trailing 8 is a comma-separated list of eight.
    static final String[][] TABLE = {
        {"chat", "1", "u"}, {"end_turn", "2", ""}, {"move", "3", "s"}, {"shoot", "4", "s b b"},
        {"item", "5", "b"}, {"skip", "6", ""}, {"leave", "7", ""},
        {"room", "10", "b i8 u8"}, {"start", "11", "b b b s8 s8 s8 i b8"}, {"turn", "12", "b b b"},
        {"chat", "13", "i u"}, {"move", "14", "b s"}, {"shoot", "15", "b s b b"}, {"end", "16", "b b i"},
        {"score", "17", "i i"}, {"mine", "18", "i s s"}, {"mine_end", "19", "i"}, {"see", "20", "b b"},
        {"reset", "21", "b"}, {"focus", "22", "b"}, {"flag", "23", "b b"}, {"ready", "24", "b"},
        {"effect", "25", "b s s"}};

    static volatile Socket client;

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 9090);
        System.out.println("listening on port " + server.getLocalPort());
        Thread reader = new Thread(() -> {
            while (true) {
                try (Socket s = server.accept()) {
                    client = s;
                    System.out.println("client connected");
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    for (String[] row; (row = find(null, in.readUnsignedByte())) != null; ) {
                        StringBuilder sb = new StringBuilder("< " + row[0].toUpperCase());
                        for (String f : fields(row)) {
                            sb.append(' ').append(read(in, f));
                        }
                        System.out.println(sb);
                    }
                    System.out.println("< unknown command, closing");
                } catch (IOException e) {
                }
                client = null;
                System.out.println("client gone");
            }
        });
        reader.setDaemon(true);
        reader.start();

        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = stdin.readLine()) != null; ) {
            Socket s = client;
            try {
                if (line.trim().equals("drop")) {
                    if (s != null) {
                        s.close();
                    }
                } else if (!line.isBlank()) {
                    byte[] msg = encode(line.trim());
                    if (s == null) {
                        System.out.println("no client");
                    } else {
                        s.getOutputStream().write(msg);
                    }
                }
            } catch (Exception e) {
                System.out.println("error: " + e.getMessage());
            }
        }
    }

    static String[] find(String name, int id) {
        for (String[] row : TABLE) {
            int rowId = Integer.parseInt(row[1]);
            if (name == null ? rowId == id : rowId >= 10 && row[0].equals(name)) {
                return row;
            }
        }
        return null;
    }

    static String[] fields(String[] row) {
        return row[2].isEmpty() ? new String[0] : row[2].split(" ");
    }

    static byte[] encode(String line) throws IOException {
        String[] parts = line.split("\\s+", 2);
        String[] row = find(parts[0], 0);
        if (row == null) {
            throw new IllegalArgumentException("unknown command " + parts[0]);
        }
        String[] fs = fields(row);
        // With the limit, the last value takes the rest of the line.
        String[] values = parts.length > 1 ? parts[1].split("\\s+", fs.length) : new String[0];
        if (values.length != fs.length || fs.length == 0 && parts.length > 1) {
            throw new IllegalArgumentException(parts[0] + " takes: " + row[2]);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(Integer.parseInt(row[1]));
        for (int k = 0; k < fs.length; k++) {
            String[] list = fs[k].endsWith("8") ? values[k].split(",", -1) : new String[] {values[k]};
            if (fs[k].endsWith("8") && list.length != 8) {
                throw new IllegalArgumentException("field " + (k + 1) + " needs 8 values");
            }
            for (String v : list) {
                switch (fs[k].charAt(0)) {
                    case 'b' -> out.writeByte(Integer.parseInt(v));
                    case 's' -> out.writeShort(Integer.parseInt(v));
                    case 'i' -> out.writeInt(Integer.parseInt(v));
                    default -> out.writeUTF(v);
                }
            }
        }
        return bytes.toByteArray();
    }

    static String read(DataInputStream in, String f) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < (f.endsWith("8") ? 8 : 1); k++) {
            sb.append(k > 0 ? "," : "").append(switch (f.charAt(0)) {
                case 'b' -> in.readByte();
                case 's' -> in.readShort();
                case 'i' -> in.readInt();
                default -> in.readUTF();
            });
        }
        return sb.toString();
    }
}
