/*
 * Reads, writes and deletes ProcessHisDetailInfo rows, each keyed by job, process, data date and a
 * run count, on top of the generic Hibernate BaseDao. Simple lookups, bulk deletes and the
 * sumCount update go through HQL on the inherited session. Filtered and paged reads build a
 * Criteria and pass it to the inherited pagedQuery. selectProcessHisDetailInfoByMaxCount combines
 * both styles: it first derives the highest count for a job and date, then fetches the process row
 * carrying that count. The bulk HQL statements run directly against the database, so entities
 * already loaded in the session keep their old state.
 */
package com.valvito.etl.dao.impl;

import com.valvito.etl.dao.ProcessHisDetaiInfoDao;
import com.valvito.etl.model.ProcessHisDetailInfo;
import com.valvito.rmplatform.dao.hibernate.BaseDao;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.util.DateUtil;
import com.valvito.rmplatform.util.StringUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class ProcessHisDetaiInfoDaoImpl extends BaseDao<ProcessHisDetailInfo> implements ProcessHisDetaiInfoDao {

	
    
	/**
	 * 查询所有流程
	 */
	public List<ProcessHisDetailInfo> selectProcessHisDetailInfoAll(){
		// Returns every row with no filter or ordering, so the whole table is loaded into memory.
		return super.getAll() ;
	}
    
    /**
     * 通过批量JobId查询
     */
    public List<ProcessHisDetailInfo> selectProcessHisDetailInfoByBatchId (String jobId){
    	
    	Session session = super.getSession() ;
    	Query query = session.createQuery("from ProcessHisDetailInfo ph where ph.jobId = ?") ;
    	query.setParameter(0 , jobId) ;
    	List<ProcessHisDetailInfo> detailInfos =  query.list() ;
    
    	return detailInfos ;
    }
    
    /**
     * 通过批量JobId和processId查询
     */
    public List<ProcessHisDetailInfo> selectProcessHisDetailInfoByBatchIdAndProcessId (String jobId , String processId){
    	
    	Session session = super.getSession() ;
    	// Parameters are bound by position: index 0 is jobId and index 1 is processId, and both
    	// must match exactly.
    	Query query = session.createQuery("from ProcessHisDetailInfo ph where ph.jobId = ? and ph.processId=?") ;
    	query.setParameter(0 , jobId) ;
    	query.setParameter(1, processId) ;
    	List<ProcessHisDetailInfo> detailInfos =  query.list() ;
    	
    	return detailInfos ;
    }
    
    /**
     * 新增和更新流程
     * @param info 流程
     */
    public void insertOrUdate(ProcessHisDetailInfo info){
    	super.insertOrUpdate(info) ;
    }
    
    
    /**
     * 根据uuid删除流程
     */
    public void deleProcessHisDetailInfoByUUID(String uuid){
    	super.removeById(uuid) ;
    }
    
    
    /**
     * 删除批量流程
     */
    public void deleProcessHisDetailInfoByBatchId(String jobId){
    	
    	Session session = super.getSession() ;
    	// A bulk HQL delete removes every history row of the job in one statement without loading
    	// the entities, so no per-entity cascades or callbacks run.
    	Query query = session.createQuery("delete from ProcessHisDetailInfo ph where ph.jobId = ?") ;
    	query.setParameter(0 ,jobId) ;
    	query.executeUpdate() ;
    	
    
    }
    
    
    /**
     * 删除批量流程
     */
    public void deleProcessHisDetailInfoByBatchIdAndProcessId(String jobId , String processId){
    	
    	Session session = super.getSession() ;
    	// Narrower than the job-wide delete: history rows of the job's other processes remain.
    	Query query = session.createQuery("delete from ProcessHisDetailInfo ph where ph.jobId = ? and ph.processId = ?") ;
    	query.setParameter(0 ,jobId) ;
    	query.setParameter(1,processId) ;
    	query.executeUpdate() ;
    
    }
    
    /**
     * 根据jobid主键，processId主键和日期主键取得最大count的信息
     */
    public ProcessHisDetailInfo selectProcessHisDetailInfoByMaxCount(String jobId, String processId, Date asofdate){
    	Session session = super.getSession();
    	// Step one takes the highest count from BatchHisDetailInfo for this job and data date
    	// only; processId plays no part here. MAX yields null when no row matches.
    	Query query = session.createQuery("SELECT MAX(bt.count) FROM BatchHisDetailInfo bt WHERE bt.jobId = ? and bt.dataDate =? ");
    	query.setParameter(0, jobId);
    	// setDate binds asofdate as a SQL DATE, so any time-of-day part is dropped before the
    	// comparison.
    	query.setDate(1, asofdate);
    	Integer maxcount = (Integer) query.uniqueResult();
    	
    	// Step two fetches the process row for the same job and date with that maximum count.
    	// Example: if the batch rows for job J on the date have counts 1, 2 and 3, only the
    	// process row with count 3 is sought, and a process with no count-3 row gives null.
    	Criteria c = getCriteria(ProcessHisDetailInfo.class);
    	c.add(Restrictions.eq("jobId", jobId));
    	c.add(Restrictions.eq("processId", processId));
    	c.add(Restrictions.eq("dataDate", asofdate));
    	c.add(Restrictions.eq("count", maxcount));
    	List<ProcessHisDetailInfo> list = c.list();
    	ProcessHisDetailInfo info = null;
    	// Several matches are not an error: the first row in database order is returned, and null
    	// is returned when none match.
    	if(list.size() > 0) {
    		info = list.get(0);
    	}
    	return info;
    }
    
    /**
     * 根据流程ID批次日期进行分页查询
     * @param params 页面传递的查询变量
     * @param pageNo 起始页
     * @param pageSize 每页大小
     * @return
     */
    @SuppressWarnings("unchecked")
	public Page selectProcessHisDetailInfoByPage(Map params , int pageNo, int pageSize , String orderBy , Boolean isAsc ) {
    	Criteria c = getCriteria(ProcessHisDetailInfo.class);
    	String jobId = (String) params.get("jobId") ;
    	String processId = (String) params.get("processId") ;
    	String dataDate = (String) params.get("dataDate");
    	String count = (String) params.get("count");
        	if (StringUtil.isNotNullOrEmpty(jobId)) {
        		
        		// When jobId is the only filled value, the HQL selects rows whose count has
        		// reached sumCount. In this branch jobId is matched exactly, and orderBy and isAsc
        		// are not applied.
        		if(!StringUtil.isNotNullOrEmpty(dataDate) && !StringUtil.isNotNullOrEmpty(processId) && !StringUtil.isNotNullOrEmpty(count)){
        			//只有流程ID  count为历史执行次数为总次数  select 最大次数
        			String hql = "select bh from ProcessHisDetailInfo bh where bh.count=bh.sumCount and bh.jobId = ?";
        			return pagedQuery(hql, pageNo, pageSize, jobId);
        			
        		}else{
   			// In every other combination, jobId is matched case-insensitively as a substring, so
   			// "JOB1" also matches "job10".
   			c.add(Restrictions.ilike("jobId", jobId, MatchMode.ANYWHERE));
   			if(StringUtil.isNotNullOrEmpty(dataDate)){
        			// dataDate must be in yyyy-MM-dd form; it is converted to a Date and matched
        			// exactly.
        			Date startDate = DateUtil.convertStringToDate(dataDate,"yyyy-MM-dd");
             		c.add(Restrictions.eq("dataDate" , startDate));
   			}
   			
   			if(StringUtil.isNotNullOrEmpty(processId))
   				c.add(Restrictions.ilike("processId", processId, MatchMode.ANYWHERE));
   
   			if(StringUtil.isNotNullOrEmpty(count)){
   				// count must be a plain integer string; Integer.parseInt throws
   				// NumberFormatException for values such as "1.0" or " 2".
   				c.add(Restrictions.eq("count", Integer.parseInt(count)));
   			}
   			 if (orderBy != null && isAsc != null) {
        	      if (isAsc) {
        	        c.addOrder(Order.asc(orderBy));
        	      } else {
        	        c.addOrder(Order.desc(orderBy));
        	      }
        	    }

            	    if (orderBy != null && isAsc != null) {
            	      if (isAsc) {
            	        c.addOrder(Order.asc(orderBy));
            	      } else {
            	        c.addOrder(Order.desc(orderBy));
            	      }
            	    }
            	    return pagedQuery(c , pageNo, pageSize);
        		}
        	}else{
        		   // Without a jobId, the other parameters are ignored and no ordering is added,
        		   // so every row is paged unfiltered.
        		   return pagedQuery(c , pageNo, pageSize);
        	}
    	}
    
    
    /**
     * 根据作业ID、流程ID和起始日期统计记录数
     * @param params 查询变量
     * @return 记录数
     */
    public int selectProcessHisDetailInfoByCount(Map params) {
    	 	// Counts rows with the exact job and process whose dataDate is on or after the given
    	 	// date. It loads them and takes the list size, so the cost grows with the number of
    	 	// matches. Unlike the paging method, dataDate must be a Date object in params; a
    	 	// String there fails the cast with ClassCastException.
    	 	Criteria c = getCriteria(ProcessHisDetailInfo.class);
    	 	String jobId =(String) params.get("jobId");
    	 	String processId =(String) params.get("processId");
    	    Date dataDate = (Date) params.get("dataDate");
    	 	c.add( Restrictions.eq("jobId", jobId) )
            .add( Restrictions.eq("processId", processId) )
            .add( Restrictions.ge("dataDate", dataDate) );
    	 	List<ProcessHisDetailInfo> processHisDetailInfos = c.list();
    	 	if(processHisDetailInfos != null){
    	 		return processHisDetailInfos.size();
    	 	}
    	 	return 0;
    }
    
    
    
    /**
     * 根据jobId和asof-date查询所有的流程执行情况
     * @param jobId
     * @param dataDate
     * @return
     */
    public List<ProcessHisDetailInfo> selectProcessHisDetailInfoByBatchandDate(String jobId, Date dataDate){
    	// Returns the job's rows from dataDate onward (ge), not just that one date, across all of
    	// its processes.
    	Criteria c = getCriteria(ProcessHisDetailInfo.class);
	 	c.add(Restrictions.eq("jobId", jobId));
	 	c.add(Restrictions.ge("dataDate", dataDate));
	 	List<ProcessHisDetailInfo> list = c.list();
	 	return list;
	 }
    
    /**
     * 更新执行总次数
     * @param sumCount
     * @param jobId
     * @param dataDate
     */
    public void updateProcesssumcount(int sumCount,String jobId, Date dataDate){
    	Session session = super.getSession() ;
    	// Writes the same sumCount to every process row of the job for that data date. Example:
    	// calling it with 3 after a third run makes the count-3 rows satisfy the count = sumCount
    	// filter in selectProcessHisDetailInfoByPage.
    	String hql = "update ProcessHisDetailInfo set sumCount = ? where jobId = ? and dataDate =? ";
    
    	Query query = session.createQuery(hql) ;
    	query.setParameter(0, sumCount);
    	query.setParameter(1, jobId) ;
    	query.setParameter(2, dataDate) ;
    	query.executeUpdate() ;
    }
}
