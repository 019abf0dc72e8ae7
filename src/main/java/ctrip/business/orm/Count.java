package ctrip.business.orm;

/**
 * Row for count queries: the SQL names its count column "count".
 */
public class Count {
	public int count;
}
