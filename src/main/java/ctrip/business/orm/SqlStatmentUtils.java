/*
 * Builds SQLite statement text by string assembly. It fills named placeholders in a template,
 * appends or replaces WHERE clauses, and generates INSERT and UPDATE statements from
 * column-to-value maps. Templates can also be read from Android string resources by name. Apart
 * from raw |name| substitutions, values follow one rule: String values are single-quoted with
 * embedded quotes doubled, null becomes the empty literal '', and any other object is written
 * through its toString without quotes. Bad arguments are reported as SqliteException.
 */
package ctrip.business.orm;

import android.content.Context;
import android.text.TextUtils;

import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlStatmentUtils
{
	private static final String TAG = "SqlStatmentUtils";
	/**
	 * Matches a #name# placeholder; group 1 is the name between the hash marks, and that name
	 * cannot itself contain a hash.
	 */
	private static final String SQL_PARA_MARK_PARAM = "#([^\\#]+)#";
	/**
	 * Matches a |name| placeholder, whose value is inserted verbatim without quotes or escaping.
	 */
	private static final String SQL_PARA_MARK_NOQUOTE = "\\|([^\\|]+)\\|";
	private static final String PARAM_FALG = "#";
	private static final String NOQOTE_FALG = "|";
	public static final String WHERE = "where";
	public static final String LIKE = "like";
	
	/**
	 * 根据map集合替换sql中的变量
	 * @param sql
	 * @param mapColumnValue
	 * @return
	 * @throws SqliteException
	 */
	public static String replaceSelectionArgsFromSql(String sql,Map<String,Object> mapColumnValue) throws SqliteException
	{
		// An empty or null map returns sql unchanged before sql itself is checked, so an empty or
		// null template passes through here without an exception.
		if(mapColumnValue == null || mapColumnValue.isEmpty())//params map为空，返回原值
		{
			return sql;
		}
		
		if(TextUtils.isEmpty(sql))
		{
			LogUtil.d(TAG, "\u53c2\u6570sql,\u6216param map\u4e3anull\u6216empty");
			throw new SqliteException("\u53c2\u6570sql,\u6216param map\u4e3anull\u6216empty");
		}
		//判断sql中带有like否
		boolean isLincString = hasLike(sql);
		//匹配替换含#的变量
		Map<String,Object> mapReplace = sqlMatcherReplaceMap(sql,SQL_PARA_MARK_PARAM,mapColumnValue);
		//匹配替换含|的变量
		Map<String,Object> mapReplace2 = sqlMatcherReplaceMap(sql,SQL_PARA_MARK_NOQUOTE,mapColumnValue);
		
		if(mapReplace != null && !mapReplace.isEmpty())
		{
			//循环遍历替换含#的变量
			Set<String> mapKey = mapReplace.keySet();
			for(String param:mapKey)
			{
				Object value = mapReplace.get(param);
				// The check is on the bare name, not on the #name# token. If it fails, a
				// SqliteException aborts the whole substitution.
				if(sql.contains(param))
				{
					if(value instanceof String)
					{
						// Example: name = #name# with "O'Brien" becomes name = 'O''Brien'. An
						// Integer 5 in the else branch becomes name = 5.
						String literal = escapeQuote(value);
						if(isLincString)//调用like是用
							sql = replaceLike(sql,param,literal);
						else
						{
							sql = sql.replace(PARAM_FALG+param+PARAM_FALG,"'"+literal+"'");
						}
					}
					else if(value == null)
					{
						sql = sql.replace(PARAM_FALG+param+PARAM_FALG, "''");
					}
					else 
						sql = sql.replace(PARAM_FALG+param+PARAM_FALG,value+"");
				}
				else
				{
					throw new SqliteException("\u53c2\u6570param["+param+"]\u4e0d\u5728sql["+sql+"]\u4e2d\uff0c\u6216\u4ee5\u66ff\u6362\uff01");
				}
			}
		}
		if(mapReplace2 != null && !mapReplace2.isEmpty())
		{
			//循环遍历替换含|的变量
			Set<String> mapKey = mapReplace2.keySet();
			for(String param:mapKey)
			{
				Object value = mapReplace2.get(param);
				if(sql.contains(param))
				{
					// This is a raw insertion: no quoting is added, and a null value becomes the
					// text null through string concatenation. The value must therefore already be
					// valid SQL, such as a column name or a number.
					sql = sql.replace(NOQOTE_FALG+param+NOQOTE_FALG,value+"");
				}
				else
				{
					throw new SqliteException("\u53c2\u6570param["+param+"]\u4e0d\u5728sql["+sql+"]\u4e2d\uff0c\u6216\u4ee5\u66ff\u6362\uff01");
				}
			}
		}
		return sql;
	}
	
	//字符串值中的单引号转义为两个单引号
	private static String escapeQuote(Object value)
	{
		// Doubling is SQLite's escape for a quote inside a '...' literal, so it's becomes it''s.
		return String.valueOf(value).replace("'", "''");
	}
	
	//匹配sql替换集合
	private static Map<String,Object> sqlMatcherReplaceMap(String sql,String sqlParaMark,Map<String,Object> mapColumnValue)
	{
		Map<String,Object> mapReplace = new HashMap<String, Object>();
		Pattern p = Pattern.compile(sqlParaMark);
		Matcher m = p.matcher(sql);
		// Repeated names collapse into one key, so a placeholder used twice is replaced everywhere
		// by a single String.replace call.
		while(m.find())//依次查找变量，并不断添加到mapReplace集合中
		{
			//group(1)匹配sql中标记内()的内容
			String param = m.group(1).trim();
			Object value = mapColumnValue.get(param);
			mapReplace.put(param,value);
		}
		return mapReplace;
	}
	
	//处理like参数
	private static String replaceLike(String sql,String param,Object value)
	{
		// The value arrives already quote-escaped. Slash markers are rewritten as percent
		// wildcards first, so like /#kw#/ with "ab" becomes like '%ab%'. Existing % and _ markers
		// are then kept inside the quotes, and any bare #kw# left is quoted last.
		sql = replaceLikeParams(sql,"/","%",param,value);//sql 中包含/
		String[] likeStr = new String[]{"%","_"};
		//依次替换like前后带有
		for(int i = 0;i<likeStr.length;i++)
		{
			sql = replaceLikeParams(sql,likeStr[i],likeStr[i],param,value);
		}
		sql = sql.replace(PARAM_FALG+param+PARAM_FALG,"'"+value+"'");
		return sql;
	}
	
	private static String replaceLikeParams(String sql,String likeString,String param,Object value)
	{
		String keyPart1 = likeString+PARAM_FALG+param+PARAM_FALG+likeString;
		String keyPart2 = likeString+PARAM_FALG+param+PARAM_FALG;
		String keyPart3 = PARAM_FALG+param+PARAM_FALG+likeString;
		//带有like如果带有like前后为%
		if(sql.contains(keyPart1))
		{
			sql = sql.replace(keyPart1,"'"+likeString+value+likeString+"'");
		}
		else if(sql.contains(keyPart2))
		{
			sql = sql.replace(keyPart2,"'"+likeString+value+"'");
		}
		else if(sql.contains(keyPart3))
		{
			sql = sql.replace(keyPart3,"'"+value+likeString+"'");
		}
		else//like 后直接跟数值，即sql"and name like #keyword#"
		{
			sql = sql.replace(PARAM_FALG+param+PARAM_FALG,"'"+value+"'");
		}	
		
		return sql;
	}
	
	//likeString标记处替换为target，未匹配时sql不变
	private static String replaceLikeParams(String sql,String likeString,String target,String param,Object value)
	{
		String keyPart1 = likeString+PARAM_FALG+param+PARAM_FALG+likeString;
		String keyPart2 = likeString+PARAM_FALG+param+PARAM_FALG;
		String keyPart3 = PARAM_FALG+param+PARAM_FALG+likeString;
		// The both-sided form is tested first. Otherwise the left-only form would match inside it
		// and leave the trailing marker outside the quotes, turning %#kw#% into '%ab'%.
		if(sql.contains(keyPart1))
		{
			sql = sql.replace(keyPart1,"'"+target+value+target+"'");
		}
		else if(sql.contains(keyPart2))
		{
			sql = sql.replace(keyPart2,"'"+target+value+"'");
		}
		else if(sql.contains(keyPart3))
		{
			sql = sql.replace(keyPart3,"'"+value+target+"'");
		}
		// Only one of the three forms is rewritten per call; when none is present, sql is returned
		// as is.
		return sql;
	}
	/**
	 * 判断sql中是否注入like关键字
	 * @return
	 */
	private static boolean hasLike(String sql)
	{
		boolean flag = false;//判断sql中带有like否
		flag = sql.contains(LIKE);
		if(flag == false)
			flag = sql.contains(LIKE.toUpperCase());
		return flag;
	}
	
	/**
	 * 根据sql名称从资源文件中获取sql
	 * @param context
	 * @param sqlName 资源文件名称(也是sql名称)
	 * @return
	 * @throws SqliteException
	 */
	public static String getSqlByName(Context context, String sqlName) throws SqliteException {
		if(context == null || TextUtils.isEmpty(sqlName))
		{
			LogUtil.d(TAG, "\u53c2\u6570context\u6216sql name\u4e3anull\u6216empty!");
			throw new SqliteException("\u53c2\u6570context\u6216sql name\u4e3anull\u6216empty!");
		}
		String sql = "";
		// getIdentifier returns 0 when no string resource of that name exists in the app package.
		// That case is turned into a SqliteException rather than letting getString fail.
		int id = context.getResources().getIdentifier(sqlName, "string",
				context.getPackageName());
		if (id == 0) {
			LogUtil.e(TAG, "\u53c2\u6570sqlname[" + sqlName + "]\u4e0d\u5b58\u5728!");
			throw new SqliteException("\u53c2\u6570sqlname[" + sqlName + "]\u4e0d\u5b58\u5728!");
		} else 
		{
			sql = context.getString(id);
		}
		return sql;
	}
	
	/**
	 * 添加where语句sql
	 * @param sql
	 * @param mapSelection
	 * @return
	 * @throws SqliteException
	 */
	public static String appendWhereStatment(StringBuffer sql,Map<String,Object> mapSelection) throws SqliteException
	{
		if(sql == null)
		{
			throw new SqliteException("\u53c2\u6570sql\u4e3anull!");
		}
		if(mapSelection == null || mapSelection.isEmpty())
		{
			throw new SqliteException("\u53c2\u6570map params\u4e3anull\u6216empty!");
		}
		String strSql = "";
		int mapKeySize = mapSelection.keySet().size();
		if(mapKeySize > 0)
		{
			// Each entry adds column = value and, using the same quoting rule as the placeholders.
			// For example, {id=3, name="a"} yields " where id = 3 and name = 'a' " in the map's
			// iteration order.
			sql.append(" "+WHERE+" ");
			Set<String> key = mapSelection.keySet();
			for(String column:key)
			{
				Object value = mapSelection.get(column);
				if(value instanceof String)
					sql.append(column+" = '"+escapeQuote(value)+"' and ");
				else if(value == null)
				{
					sql.append(column+" = '' and ");
				}
				else
				{
					sql.append(column+" = "+value+" and ");
				}
			}
			// The trailing and is removed only from the returned copy, so the caller's
			// StringBuffer still ends with "and ". A trailing space remains in the result.
			strSql = sql.toString().replaceAll("and $", "");
		}
		return strSql;
	}
	/**
	 * 添加where语句(本方法将原有的where替换)
	 * @param sql
	 * @param mapSelection
	 * @return
	 * @throws SqliteException
	 */
	public static String getWhereStatment(String sql, Map<String, Object> mapSelection) throws SqliteException {
		
		// A null sql throws NullPointerException here. Uppercase WHERE wins when both cases
		// appear, and a statement with no where is returned without any clause added.
		boolean hasLowerWhere = sql.contains(WHERE);//判断sql中是否带有where
		boolean hasUpWhere = sql.contains(WHERE.toUpperCase());
		
		if(hasUpWhere || hasLowerWhere)
		{
			//组装where语句
			String[] sqlWhere = null;
			if(hasUpWhere)
				sqlWhere = sql.split(WHERE.toUpperCase());//查找是否有where 
			else
				sqlWhere = sql.split(WHERE);
			// Only the text before the first where is kept; everything after it is replaced by the
			// new clause. For example, select * from t where a = 1 becomes select * from t  where
			// id = 3. When where ends the statement, split drops the empty tail and sql is
			// returned unchanged.
			if(sqlWhere.length > 1)
			{
				String whereClause = sqlWhere[1];//获得where后语句
				StringBuffer sb = new StringBuffer();
				sql = sqlWhere[0]+SqlStatmentUtils.appendWhereStatment(sb,mapSelection);//组装where语句
			}
		}
		return sql;
	}
	
	
	/**
     * 创建insert syntax
     * @param propMap
     * @return
     */
    public static String createInsertStatment(String mTableName,Map<String,Object> propMap)
    {
        // Columns and values are emitted in the same key iteration order, so each value stays
        // paired with its column.
        StringBuffer sql = new StringBuffer("insert into '"+mTableName+"' (");
        StringBuffer values = new StringBuffer(" values (");
        
        Set<String> columns = propMap.keySet();
        for(String column:columns)
        {
            sql.append(column+",");
            Object value = propMap.get(column);
            if(value instanceof String)
                values.append("'"+escapeQuote(value)+"',");
            else if(value == null)
            {
                values.append("'',");
            }
            else
            {
                values.append(value+",");
            }
        }
        // Each trailing comma is swapped for the closing parenthesis. For example, {a=1, b="x"} on
        // table t gives insert into 't' (a,b) values (1,'x') for that key order.
        String sqlInsert = sql.toString().replaceAll(",$", ")");
        sqlInsert = sqlInsert+values.toString().replaceAll(",$", ")");
        return sqlInsert;
    }
    
    /**
     * 创建update syntax
     * @param mTableName
     * @param propMap
     * @return
     */
    public static String createUpdateStatment(String mTableName,Map<String,Object> propMap)
    {
        // Produces only the SET list with no condition, for example update  't' set a = 1,b = 'x'.
        // The trailing comma is stripped at the end.
        StringBuffer sql = new StringBuffer("update  '"+mTableName+"' set ");
        Set<String> columns = propMap.keySet();
        for(String column:columns)
        {
        	
            Object value = propMap.get(column);
            if(value instanceof String)
                sql.append(column+" = '"+escapeQuote(value)+"',");
            else if(value == null)
            {
                sql.append(column+" = '',");
            }
            else
            {
                sql.append(column+" = "+value+",");
            }
        }
        String sqlUpdate = sql.toString().replaceAll(",$", "");
        
        return sqlUpdate;
    }
    
	
}
