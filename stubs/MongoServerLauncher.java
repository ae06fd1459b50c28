// Stand-in for a MongoDB server: starts mongo-java-server's in-memory backend on 127.0.0.1, port 27017 unless another is given (main's first argument), for MongoMenu's client.
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class MongoServerLauncher
{
	public static final String HOST = "127.0.0.1";
	public static final int DEFAULT_PORT = 27017;

	// Serves a new, empty in-memory database on HOST:port; shutdown() on the result stops it.
	public static MongoServer start(int port)
	{
		MongoServer server = new MongoServer(new MemoryBackend());
		server.bind(HOST, port);
		return server;
	}

	public static void main(String[] args)
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		MongoServer server = start(port);
		Runtime.getRuntime().addShutdownHook(new Thread(server::shutdown));
		System.out.println("in-memory MongoDB server on " + HOST + ":" + port);
	}
}
