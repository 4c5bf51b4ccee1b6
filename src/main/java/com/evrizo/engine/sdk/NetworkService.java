package com.evrizo.engine.sdk;

public interface NetworkService {

	/**
	 * NetworkPolicy describes what networks engine should watch for connectivity.
	 * <br>None - Don’t watch any network for connectivity
	 * <br>MobileOnly - Watch for mobile network
	 * <br>WifiOnly - Watch for Wifi network
	 * <br>WifiAndMobile - Watch for both mobile & wifi
	 *
	 */
	public enum NetworkPolicy {
		/**
		 * Ids must run 0, 1, 2, 3 in declaration order, because fromInt maps ints back by
		 * position.
		 */
		None(0),
		MobileOnly(1),
		WifiOnly(2),
		WifiAndMobile(3);
		private final int id;
		NetworkPolicy(int id){
			this.id = id;
		}
		public int getValue(){
			return this.id;
		};
		/**
		 * Looks up by position in values(), not by id, so fromInt(getValue()) round-trips only
		 * while ids equal declaration order; values outside 0-3 throw
		 * ArrayIndexOutOfBoundsException.
		 */
		public static NetworkPolicy fromInt(int intValue){
			return NetworkPolicy.values()[intValue];
		}
	}

	/**
	 * Register a NetworkListener to receive network connectivity events.
	 *
	 * @param listener NetworkListener
	 */
	public void registerNetworkListener(NetworkListener listener);

	/**
	 * Remove a previously registered NetworkListener
	 *
	 * @param listener NetworkListener
	 */
	public void unregisterNetworkListener(NetworkListener listener);

	/**
	 * Retrieve connection state.
	 *
	 * @return NetworkConnectionState
	 */
	public NetworkListener.NetworkConnectionState getConnectionState();

	/**
	 * Network policy accessor
	 *
	 * @param policy NetworkPolicy
	 */
	public void setNetworkPolicy(NetworkPolicy policy);

	/**
	 * Network policy accessor
	 *
	 * @return NetworkPolicy
	 */
	public NetworkPolicy getNetworkPolicy();

	/**
	 * Retrieve device ip address.
	 *
	 * @return ip address
	 */
	public String getLocalIpAddress();

}
