/*
 * Reads and changes a process graph stored as TaskRelation rows. Each row links a taskId to the
 * previousTaskId it follows inside one processId, and a row with no previous task marks a starting
 * point. Most methods build a positional HQL query or a Criteria on the session supplied by
 * BaseDao, bind the keys in order and return the rows. Successors, predecessors and starting tasks
 * are all found by matching taskId or previousTaskId within one process. The class also deletes
 * Process, Task, ProcessStatus and TaskStatus rows and lists Task, Batch and Process records for
 * selection lists.
 */
package com.valvito.etl.dao.impl;

import com.valvito.etl.dao.TaskRelationDao;
import com.valvito.etl.model.Batch;
import com.valvito.etl.model.Task;
import com.valvito.etl.model.TaskRelation;
import com.valvito.etl.model.TaskStatus;
import com.valvito.rmplatform.dao.hibernate.BaseDao;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Uses getSession, getCriteria, pagedQuery, bulkDelete and insertOrUpdate from BaseDao, typed to
 * TaskRelation.
 */
public class TaskRelationDaoImpl extends BaseDao<TaskRelation> implements TaskRelationDao {

    public List<com.valvito.etl.model.Process> selectProcessCombox() {
        String hql = " from Process p";
        List<com.valvito.etl.model.Process> processList = this.getSession().createQuery(hql).list();
        System.out.println(processList.toString());
        return processList;
    }

    public List<Task> selectTaskCombox(String taskId) {
        String hql = "select distinct t.taskType from Task t where t.taskId = ?";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, taskId);
        List<Task> taskList = query.list();
        return taskList;
    }

    public List<String> getTaskRelationByProcessId(String processId) {
        // Gives one entry per relation row, so a task with two predecessors appears twice;
        // getdistinctTaskByProcessId below returns each taskId once.
        String hql = "select tr.taskId from TaskRelation tr where tr.processId = ?";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, processId);
        List<String> relations = query.list();
        return relations;
    }

    public List<String> getdistinctTaskByProcessId(String processId) {
        String hql = "select distinct tr.taskId from TaskRelation tr where tr.processId = ?";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, processId);
        List<String> relations = query.list();
        return relations;
    }

    public List<TaskRelation> getTaskRelationsByProcessId(String processId) {
        String hql = "select tr from TaskRelation tr where tr.processId = ?";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, processId);
        List<TaskRelation> relations = query.list();

        return relations;
    }

    /**
     * Filters come from an optional map: a blank or absent value adds no restriction, and set
     * filters are joined with AND, so an empty map pages through all relations. Values are cast to
     * String, so any other value type throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public Page selectTaskRelationByPage(Map params, int pageNo, int pageSize, String orderBy, Boolean isAsc) {
        Criteria c = this.getCriteria(TaskRelation.class);

        String processoldId = (String) params.get("processoldId");
        String processId = (String) params.get("processId");
        String taskId = (String) params.get("taskId");
        String previousProcessId = (String) params.get("previousProcessId");
        String previousTaskId = (String) params.get("previousTaskId");


        // processoldId and processId both compare to processId case-insensitively in full; when
        // both are set, a row must equal both, which only happens if they differ just in case.
        if (StringUtil.isNotNullOrEmpty(processoldId)) {
            c.add(Restrictions.ilike("processId", processoldId, MatchMode.EXACT));

        }
        if (StringUtil.isNotNullOrEmpty(processId)) {
            c.add(Restrictions.ilike("processId", processId, MatchMode.EXACT));

        }

        // taskId and previousProcessId match as case-insensitive substrings, e.g. taskId "load"
        // matches "LOAD_ORDERS", while previousTaskId below uses eq without ilike's case folding.
        if (StringUtil.isNotNullOrEmpty(taskId)) {
            c.add(Restrictions.ilike("taskId", taskId, MatchMode.ANYWHERE));
        }

        if (StringUtil.isNotNullOrEmpty(previousProcessId)) {
            c.add(Restrictions.ilike("previousProcessId", previousProcessId, MatchMode.ANYWHERE));
        }

        if (StringUtil.isNotNullOrEmpty(previousTaskId)) {
            c.add(Restrictions.eq("previousTaskId", previousTaskId));
        }
        // Sorting applies only when both orderBy and isAsc are given, and orderBy must name a
        // TaskRelation property.
        if (orderBy != null && isAsc != null) {
            if (isAsc) {
                c.addOrder(Order.asc(orderBy));
            } else {
                c.addOrder(Order.desc(orderBy));
            }
        }
        return this.pagedQuery(c, pageNo, pageSize);
    }

    /**
     * Finds the successors of taskId, meaning rows in the process whose previousTaskId is taskId.
     */
    public List<String> getNextTaskRelations(String taskId, String processId, String batchId) {
        String hql = "select tr.taskId from TaskRelation tr where tr.previousTaskId = ? and tr.processId = ? ";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, taskId);
        query.setParameter(1, processId);
        List<String> relations = query.list();
        return relations;
    }

    public List<String> getFirstTasks(String processId) {
        // A task is a start when its previousTaskId is either SQL NULL or the empty string, so
        // both ways of storing "no predecessor" count.
        String hql = "select tr.taskId from TaskRelation tr where tr.processId = ?  and (tr.previousTaskId is null or tr.previousTaskId='') ";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, processId);
        List<String> relations = query.list();
        return relations;
    }

    /**
     * Returns the previousTaskId of each row for taskId in the process; a row with no predecessor
     * contributes its NULL or empty value as an element.
     */
    public List<String> getPreTasks(String taskId, String processId, String batchId) {
        String hql = "select tr.previousTaskId from TaskRelation tr where tr.taskId = ? and tr.processId = ? ";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, taskId);
        query.setParameter(1, processId);
        List<String> relations = query.list();
        return relations;
    }

    public void deleteTaskRelationById(String uuid) {
        super.bulkDelete("delete from TaskRelation s where s.uuid = ?", new String[]{uuid});
    }

    @SuppressWarnings("unchecked")
    public List<TaskRelation> selectTaskRelationAll() {
        Criteria c = this.getCriteria(TaskRelation.class);
        return c.list();
    }

    /**
     * Removes only the Process row; its relations and statuses are removed by separate methods
     * such as deleteTaskRelationByProcessId and deleteProcessStatus.
     */
    public void deleteProcessById(String processId) {
        super.bulkDelete("delete from Process s where s.processId = ?",
                new String[]{processId});
    }

    public void deleteTaskById(String taskId) {
        super.bulkDelete("delete from Task s where s.taskId = ?",
                new String[]{taskId});
    }

    /**
     * Runs the same successor query as getNextTaskRelations.
     */
    @SuppressWarnings("unchecked")
    public List<String> findTaskByPretask(String taskId, String processId) {

        String hql = "select tr.taskId from  TaskRelation tr where tr.previousTaskId = ? and tr.processId = ? ";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, taskId);
        query.setParameter(1, processId);
        List<String> strings = query.list();
        return strings;
    }

    /**
     * Each non-empty map entry adds a filter: taskType through a join on the taskType association
     * compared on taskTypeId, taskName by exact match, and taskId as a case-insensitive substring;
     * with no entries set, every Task is returned.
     */
    public List<Task> selectTasksClassification(Map<String, String> params) {
        String taskType = params.get("taskType");
        String taskName = params.get("taskName");
        String taskId = params.get("taskId");
        Criteria c = this.getCriteria(Task.class);

        if (taskType != null && !"".equals(taskType)) {
            c.createAlias("taskType", "tt").add(Restrictions.eq("tt.taskTypeId", taskType));
        }
        if (taskName != null && !"".equals(taskName)) {
            c.add(Restrictions.eq("taskName", taskName));
        }
        if (taskId != null && !"".equals(taskId)) {
            c.add(Restrictions.ilike("taskId", taskId, MatchMode.ANYWHERE));
        }
        return c.list();
    }


    /**
     * Returns the same instance that was passed in, after insertOrUpdate has run on it.
     */
    public TaskRelation insertOrUpdateTaskRelation(TaskRelation taskRelation) {
        super.insertOrUpdate(taskRelation);
        return taskRelation;
    }

    public List<Task> selectTaskByProperty(Serializable taskName) {
        Criteria c = this.getCriteria(Task.class);
        c.add(Restrictions.eq("taskName", taskName));
        return c.list();
    }

    public List<Batch> selectBatchCombox() {
        Criteria c = this.getCriteria(Batch.class);
        return c.list();
    }

    public List<TaskRelation> selectTaskRelationByProperty(Serializable uuid) {
        Criteria c = this.getCriteria(TaskRelation.class);
        c.add(Restrictions.eq("uuid", uuid));
        return c.list();
    }

    public List<Task> selectTaskComboxAll() {
        Criteria c = this.getCriteria(Task.class);
        return c.list();
    }

    /**
     * Rewires one relation to a new predecessor. The HQL update goes straight to the database, so
     * a TaskRelation already loaded in this session keeps its old previousTaskId until it is
     * refreshed.
     */
    public void updataTaskRelation(String previousTaskId, String uuid) {
        String hql = "UPDATE TaskRelation SET previousTaskId=? where uuid=?";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, previousTaskId);
        query.setParameter(1, uuid);
        query.executeUpdate();

    }

    /**
     * Unlike the three-argument getPreTasks, returns whole TaskRelation rows for taskId in the
     * process rather than just their previousTaskId values.
     */
    @SuppressWarnings("unchecked")
    public List<TaskRelation> getPreTasks(String taskId, String processId) {
        String
                hql = "from TaskRelation tr where tr.taskId =? and tr.processId =?";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, taskId);
        query.setParameter(1, processId);
        List<TaskRelation> relations = query.list();
        return relations;
    }

    /**
     * Looks up the single edge from pretaskId to taskId. A null or empty pretaskId matches only
     * rows whose previousTaskId is NULL, not the empty string that getFirstTasks and
     * selectTaskRelation also accept. uniqueResult gives null when nothing matches and throws when
     * more than one row does.
     */
    @SuppressWarnings("unchecked")
    public TaskRelation findTaskRelationBytaskIdandprocessId(String taskId, String pretaskId, String processId) {
        Query query;
        if (StringUtil.isNullOrEmpty(pretaskId)) {
            String hql = "from TaskRelation tr where tr.taskId =? and tr.processId =? and tr.previousTaskId is null";
            query = this.getSession().createQuery(hql);
            query.setParameter(0, taskId);
            query.setParameter(1, processId);

        } else {
            String hql = "from TaskRelation tr where tr.taskId =? and tr.processId =? and tr.previousTaskId =?";
            query = this.getSession().createQuery(hql);
            query.setParameter(0, taskId);
            query.setParameter(1, processId);
            query.setParameter(2, pretaskId);

        }
        TaskRelation relation = (TaskRelation) query.uniqueResult();
        return relation;
    }

    // 删除主键下的作业状态
    public void deleteProcessStatus(String processId) {
        super.bulkDelete("delete from ProcessStatus s where s.processId = ?",
                new String[]{processId});
    }

    public void deleteTaskRelationByTaskId(String taskId) {
        // Removes every edge in which taskId is the successor; edges that name it as
        // previousTaskId stay.
        String hql = "delete TaskRelation pr where pr.taskId = ?";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, taskId);
        query.executeUpdate();
    }

    public void deleteTaskRelationByProcessId(String processId) {

        String hql = "delete TaskRelation pr where pr.processId = ?";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, processId);
        query.executeUpdate();
    }

    /**
     * Adds taskId and then previousTaskId for every row, with no de-duplication or blank check, so
     * rows (B after A) and (C after B) give [B, A, C, B]; a starting task also adds its NULL or
     * empty predecessor.
     */
    @SuppressWarnings("unchecked")
    public List<String> selectTaskByProcessId(String processId) {
        String hql = "from  TaskRelation tr where  tr.processId = ? ";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, processId);

        List<TaskRelation> relations = query.list();
        List<String> list = new ArrayList<String>();
        for (TaskRelation r : relations) {
            list.add(r.getTaskId());
            list.add(r.getPreviousTaskId());
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public List<TaskRelation> selectTaskRelationByProcessIdAndTaskId(String processId, String taskId) {
        String hql = "from  TaskRelation tr where tr.processId = ? and tr.taskId = ? ";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, processId);
        query.setParameter(1, taskId);

        List<TaskRelation> relations = query.list();

        return relations;
    }

    @SuppressWarnings("unchecked")
    public List<TaskRelation> selectTaskByProcessIdAndBatchId(String processId, String batchId) {
        String hql = "from  TaskRelation tr where tr.batchId = ? and tr.processId = ? ";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, batchId);
        query.setParameter(1, processId);
        List<TaskRelation> relations = query.list();
        return relations;
    }

    /**
     * Collects distinct task ids from both ends of every edge in first-seen order, skipping null
     * or empty ones, so rows (B after A) and (C after B) give [B, A, C]. contains is a linear
     * scan, so cost grows with the square of the id count.
     */
    @SuppressWarnings("unchecked")
    public List<String> selectTaskIdByProcessId(String processId) {

        String hql = "from  TaskRelation tr where tr.processId = ? ";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, processId);

        List<TaskRelation> relations = query.list();
        List<String> lists = new ArrayList<String>();
        for (TaskRelation r : relations) {
            String taskId = r.getTaskId();
            String preTaskId = r.getPreviousTaskId();
            if (StringUtil.isNotNullOrEmpty(taskId) && !lists.contains(taskId)) {
                lists.add(taskId);
            }
            if (StringUtil.isNotNullOrEmpty(preTaskId) && !lists.contains(preTaskId)) {
                lists.add(preTaskId);
            }
        }
        return lists;
    }

    public void insertTaskStatus(TaskStatus taskStatus) {
        // saveOrUpdate goes through this session directly, so the row is written at the next flush
        // or commit.
        this.getSession().saveOrUpdate(taskStatus);

    }

    public void deleteTaskStatusByProperty(String processId, String taskId) {
        String hql = "delete from TaskStatus s where s.processId = ? AND s.taskId= ?";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, processId);
        query.setParameter(1, taskId);
        query.executeUpdate();
    }

    /**
     * Counts the edges from previousTaskId to taskId in the process. A blank previousTaskId
     * matches starting rows stored with either NULL or the empty string. The result is the number
     * of matching rows, 0 when none match.
     */
    @SuppressWarnings("unchecked")
    public int selectTaskRelation(String previousTaskId, String processId, String taskId) {
        Query query = null;
        if (StringUtil.isNotNullOrEmpty(previousTaskId)) {
            String hql = "from  TaskRelation tr where tr.processId = ? and tr.taskId = ? and tr.previousTaskId = ?";
            query = this.getSession().createQuery(hql);
            query.setParameter(0, processId);
            query.setParameter(1, taskId);
            query.setParameter(2, previousTaskId);
        } else {
            String hql = "from  TaskRelation tr where tr.processId = ? and tr.taskId = ? and (tr.previousTaskId is null or tr.previousTaskId='')";
            query = this.getSession().createQuery(hql);
            query.setParameter(0, processId);
            query.setParameter(1, taskId);
        }

        List<TaskRelation> taskRelation = query.list();
        if (taskRelation != null) {
            return taskRelation.size();
        }
        return 0;
    }

    /**
     * Matches taskId in every process, since no processId is bound.
     */
    @SuppressWarnings("unchecked")
    public List<TaskRelation> findTaskById(String id) {
        String hql = "from  TaskRelation tr where tr.taskId = ? ";
        Query query = this.getSession().createQuery(hql);
        query.setParameter(0, id);

        List<TaskRelation> relations = query.list();

        return relations;
    }


}
