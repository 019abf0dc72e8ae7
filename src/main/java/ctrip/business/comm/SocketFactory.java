/*
 * Picks the server address and port for each outgoing request, opens the TCP socket, and keeps a
 * score table for addresses and ports that failures and pings adjust. A single lazily created
 * instance owns two weight maps, and every read or write of them runs under socketFactoryLock.
 * Callers choose an endpoint with getIPForTask and getPortForTask, then connect with createSocket.
 * After a failure they call downIPWeight, so the next choice moves away from that endpoint.
 * refreshIPWeightByPing resets the scores and then rebuilds the address scores from ping latency
 * on a background thread.
 */
package ctrip.business.comm;

import ctrip.foundation.ping.HostPinger;
import ctrip.foundation.util.ExceptionUtil;
import ctrip.foundation.util.NetworkStateUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * TCP通道管理
 * 
 */
public class SocketFactory
{
	private static final String socket_factory_log_tag = "socket_factory";

	/**
	 * Created on first use by getInstance; volatile so the double-checked creation hands other
	 * threads a fully built instance.
	 */
	private volatile static SocketFactory socketFactory = null;

	// 上一次刷新IP权重信息得的时间
	private long lastRefreshIPTimestamp = 0;

	// 刷新IP权重时间间隔
	private final static int MIN_REFRESH_IP_INTERVERL = 30 * 1000;

	/**
	 * Guards both ipWeights and portWeights; downIPWeight holds it while calling reportIP and
	 * reportPort, which works because Java monitors are reentrant.
	 */
	private final Object socketFactoryLock = new Object();

	// IP质量表
	private HashMap<String, Integer> ipWeights = new HashMap<String, Integer>();

	// 端口质量表
	private HashMap<Integer, Integer> portWeights = new HashMap<Integer, Integer>();

	// 未取到可用IP时使用的默认服务器IP
	private final static String DEFAULT_SERVER_IP = "203.0.113.27";

	private final static int DEFAULT_SERVER_PORT = 443;

	// 无数据端口的最小权重
	private final static int MIN_IP_PORT_WIGHT = -100;

	// 最好的实数。权重最大的数
	private final static int MAX_IP_PORT_WIGHT = 10000;

	private SocketFactory()
	{
		// Seeds both maps from configuration, because the selectors skip any address or port that
		// has no entry in its map.
		clearServerIPWeights();
	}

	public static SocketFactory getInstance()
	{
		// Unsynchronized check first so later calls skip the lock; the second check inside stops
		// two racing threads from each creating an instance.
		if (socketFactory == null)
		{
			synchronized (KeepAliveManager.class)
			{
				if (socketFactory == null)
				{
					socketFactory = new SocketFactory();
				}
			}
		}
		return socketFactory;
	}

	private void clearServerIPWeights()
	{
		// Resets by overwriting with put, so entries for addresses or ports no longer in
		// configuration keep their old scores.
		synchronized (socketFactoryLock)
		{
			ArrayList<String> serverIPList = CommConfig.getInstance().getCommConfigSource().getAllServerIPList();
			for (String ip : serverIPList)
			{
				ipWeights.put(ip, 0);
			}

			ArrayList<Integer> portList = CommConfig.getInstance().getCommConfigSource().getShortPorts();
			for (Integer port : portList)
			{
				// Fresh ports start at 10000 while fresh addresses start at 0, so an unpenalized
				// port needs 7 halvings to reach 78.
				portWeights.put(port, 10000);
			}

		}
	}

	/**
	 * 为此次发包返回socket
	 * 
	 * @return
	 * @throws IOException
	 */
	public static Socket createSocket(String serverIP, int port) throws IOException
	{
		Socket socket = null;
		// 记录开始时间，用于统计连接耗时
		long status_start_time = System.currentTimeMillis();
		String networkInfo = NetworkStateUtil.getNetworkTypeInfo();
		HashMap<String, String> logInfo = new HashMap<String, String>();
		logInfo.put("networkInfo", networkInfo);
		logInfo.put("serverIP", serverIP);
		logInfo.put("serverPort", String.valueOf(port));
		try
		{
			socket = new Socket();
			InetAddress address = InetAddress.getByName(serverIP);
			SocketAddress socketAddress = new InetSocketAddress(address, port);

			// Connect with a bounded timeout; the read timeout and TCP options are set only after
			// the connection is up.
			socket.connect(socketAddress, CommConfig.getConnectTimeOut());

			// 以下为设置Socket可选属性
			socket.setSoTimeout(CommConfig.getReadTimeoutInterval());
			socket.setTcpNoDelay(true);
			socket.setSoLinger(false, 0);
			socket.setKeepAlive(true);

			long status_end_time = System.currentTimeMillis();
			// Milliseconds converted to seconds for the monitor; for example 1234 ms becomes
			// 1.234.
			double status_sencond_used = (float) (status_end_time - status_start_time) / (float) 1000.0;

			logInfo.put("exception", "");
			CommLogUtil.logMonitor("o_connection_success", status_sencond_used, logInfo);
		} catch (IOException e)
		{
			long status_end_time = System.currentTimeMillis();
			double status_sencond_used = (float) (status_end_time - status_start_time) / (float) 1000.0;
			logInfo.put("exception", ExceptionUtil.getExceptionDetailInfor(e));
			CommLogUtil.logMonitor("o_connection_fail", status_sencond_used, logInfo);

			CommLogUtil.e(socket_factory_log_tag, "获取连接失败：" + e);
			// Closes the partly opened socket before rethrowing, so on failure the caller gets the
			// exception and no socket is left open.
			if (socket != null)
			{
				try
				{
					socket.close();
				} catch (IOException exc)
				{
					CommLogUtil.e(socket_factory_log_tag, "关闭连接失败：" + exc);
				}
			}
			throw e;
		}
		return socket;
	}

	/**
	 * 为短链接任务取一个IP地址
	 * 
	 * @param task
	 * @param differentIP
	 *            之前绑定过的IP，如有的话，为了重试，需要本次再取一个不一样的
	 * @return
	 */
	public static String getIPForTask(Task task, String differentIP)
	{
		String ipForTask = "";
		// 根据环境变量返回IP地址
		CommConfig.EnvTypeEnum envType = CommConfig.getInstance().getCommConfigSource().getCurrentEnvType();
		if (envType == CommConfig.EnvTypeEnum.ENV_TYPE_PRODUCT)
		{
			// 线上先取默认IP，再按权重挑选
			ipForTask = CommConfig.getInstance().getCommConfigSource().getDefaultServerIP();
			SocketFactory factory = SocketFactory.getInstance();
			synchronized (factory.socketFactoryLock)
			{
				// Starting at Integer.MIN_VALUE lets any stored score win, except an address whose
				// score has saturated at MIN_VALUE. Strict > gives ties to the earlier list entry:
				// A=0, B=9950, C=9950 picks B.
				int maxWeight = Integer.MIN_VALUE;
				// 从业务点对应的IP列表中选择权重最高的
				ArrayList<String> workableIPList = CommConfig.getInstance().getCommConfigSource()
						.getServerIPList(task.getBusinessCode());
				for (String tmpIP : workableIPList)
				{
					// 不选择重试前使用过的IP（忽略大小写比较）
					if (!(differentIP != null && differentIP.equalsIgnoreCase(tmpIP)))
					{
						// 只选择权重表中存在的IP
						if (SocketFactory.getInstance().ipWeights.containsKey(tmpIP))
						{

							// If no candidate qualifies, ipForTask keeps the configured default
							// address chosen above.
							int currentWeight = SocketFactory.getInstance().ipWeights.get(tmpIP);
							if (currentWeight > maxWeight)
							{
								maxWeight = currentWeight;
								ipForTask = tmpIP;
							}
						}
					}
				}
			}
			// Last fallback when the configured default is empty or null and no weighted candidate
			// was picked.
			if (ipForTask == null || ipForTask.length() == 0)
			{
				ipForTask = DEFAULT_SERVER_IP;
			}
		} else if (envType == CommConfig.EnvTypeEnum.ENV_TYPE_TEST)
		{
			// Test and special environments use a fixed per-business address and skip weighting
			// and retry exclusion.
			ipForTask = CommConfig.getInstance().getCommConfigSource().getTestIP(task.getBusinessCode());
		} else
		// 特别环境
		{
			ipForTask = CommConfig.getInstance().getCommConfigSource().getSpecialIP(task.getBusinessCode());
		}
		return ipForTask;
	}

	/**
	 * 为短链接任务取一个端口地址
	 * 
	 * @param task
	 * @param differendPort
	 *            之前绑定过的端口，如有的话，为了重试，需要本次再取一个不一样的
	 * @param usingLongPort
	 *            是否使用长连接专用端口
	 * @return
	 */
	public static int getPortForTask(Task task, int differendPort, boolean usingLongPort)
	{
		int portForTask = 0;
		// 根据环境变量返回端口
		CommConfig.EnvTypeEnum envType = CommConfig.getInstance().getCommConfigSource().getCurrentEnvType();
		if (envType == CommConfig.EnvTypeEnum.ENV_TYPE_PRODUCT)
		{
			if (usingLongPort)
			{
				portForTask = CommConfig.getInstance().getCommConfigSource().getLongPort();
			} else
			{
				// 线上先取热门短连接端口，再按权重挑选
				portForTask = CommConfig.getInstance().getCommConfigSource().getHotShortPort();
				SocketFactory factory = SocketFactory.getInstance();
				synchronized (factory.socketFactoryLock)
				{
					int maxWeight = Integer.MIN_VALUE;
					// 从短连接端口列表中选择权重最高的
					ArrayList<Integer> workablePortList = CommConfig.getInstance().getCommConfigSource().getShortPorts();
					for (Integer tmpPort : workablePortList)
					{
						// A differendPort of 0 means no port is excluded.
						if (!(differendPort != 0 && differendPort == tmpPort))
						// 不选择重试前使用过的端口
						{
							// 只选择权重表中存在的端口
							if (SocketFactory.getInstance().portWeights.containsKey(tmpPort))
							{
								int currentWeight = SocketFactory.getInstance().portWeights.get(tmpPort);
								if (currentWeight > maxWeight)
								{
									maxWeight = currentWeight;
									portForTask = tmpPort;
								}
							}
						}
					}

				}
			}
			// Also covers a configured long port of 0, which is replaced by 443.
			if (portForTask == 0)
			{
				portForTask = DEFAULT_SERVER_PORT;
			}
		} else if (envType == CommConfig.EnvTypeEnum.ENV_TYPE_TEST)
		{
			portForTask = CommConfig.getInstance().getCommConfigSource().getTestPort(task.getBusinessCode());
		} else
		// 特别环境
		{
			portForTask = CommConfig.getInstance().getCommConfigSource().getSpecialPort(task.getBusinessCode());
		}
		return portForTask;
	}

	/**
	 * 设置IP的权重值
	 * 
	 * @param badOrGoodIP
	 * @param weight
	 */
	public static void reportIP(String badOrGoodIP, int weight)
	{
		SocketFactory factory = SocketFactory.getInstance();
		synchronized (factory.socketFactoryLock)
		{
			// Overwrites the score rather than adjusting it; downIPWeight and the ping callback
			// compute the new value themselves.
			factory.ipWeights.put(badOrGoodIP, weight);
		}
	}

	public static void reportPort(int badOrGoodPort, int weight)
	{
		SocketFactory factory = SocketFactory.getInstance();
		synchronized (factory.socketFactoryLock)
		{
			factory.portWeights.put(badOrGoodPort, weight);
		}
	}

	public static void downIPWeight(String ip, int port)
	{
		// An empty address also skips the port penalty below.
		if (ip == null || ip.length() == 0)
		{
			return;
		}
		SocketFactory factory = SocketFactory.getInstance();
		synchronized (factory.socketFactoryLock)
		{
			if (factory.ipWeights.containsKey(ip))
			{
				int currentWeight = factory.ipWeights.get(ip);
				// Positive scores halve, e.g. 10000 → 5000 → … → 1 → 0. The next failure then
				// gives -100, after which the score doubles on each failure.
				if (currentWeight > 0)
				{
					currentWeight = currentWeight / 2;
				} else if (currentWeight < 0)
				{
					// Multiplying as long and clamping keeps a repeatedly failed score at
					// Integer.MIN_VALUE instead of overflowing to a positive value.
					currentWeight = (int) Math.max(Integer.MIN_VALUE, currentWeight * 2L);
				} else
				{
					currentWeight = MIN_IP_PORT_WIGHT;
				}
				reportIP(ip, currentWeight);
			}
			Integer portInteger = port;
			// The port is penalized on its own, even when the address was not in the table.
			if (factory.portWeights.containsKey(portInteger))
			{
				int currentWeight = factory.portWeights.get(portInteger);
				if (currentWeight > 0)
				{
					currentWeight = currentWeight / 2;
				} else if (currentWeight < 0)
				{
					currentWeight = (int) Math.max(Integer.MIN_VALUE, currentWeight * 2L);
				} else
				{
					currentWeight = MIN_IP_PORT_WIGHT;
				}
				reportPort(port, currentWeight);
			}
		}
	}

	public void refreshIPWeightByPing()
	{
		// Throttles refreshes to one per 30 s; the timestamp is set before the thread starts, so
		// calls inside the window return at once.
		if (System.currentTimeMillis() - lastRefreshIPTimestamp >= MIN_REFRESH_IP_INTERVERL)
		{
			lastRefreshIPTimestamp = System.currentTimeMillis();
			// Scores are reset synchronously. Until the ping callbacks arrive, every address sits
			// at 0 and ties go to list order.
			clearServerIPWeights();
			// 在后台线程中逐个ping服务器IP，按延迟更新权重
			new Thread(new Runnable()
			{
				public void run()
				{
					ArrayList<String> hostList = CommConfig.getInstance().getCommConfigSource().getAllServerIPList();
					for (String ip : hostList)
					{
						final String host = ip;
						new HostPinger(new HostPinger.HostPingFinishedListener()
						{

							@Override
							public void onHostPingFinished(String node, float result)
							{
								int pingfailWeight = -100;
								int weight = pingfailWeight;
								// A positive result such as 50.4 gives round(9949.6) = 9950; a
								// zero or negative result marks the ping as failed and scores
								// -100.
								if (result > 0)
									weight = Math.max(0, Math.round(MAX_IP_PORT_WIGHT - result));
								// Reports under the captured address, not the node string passed
								// to the callback.
								SocketFactory.reportIP(host, weight);
							}
						}).pingHost(host);
					}
				}
			}).start();
		}
	}

}
