/*
 * Reads vital parameter values from the local database and turns them into UnitDto objects, which
 * are then passed through UnitConverter.convert. Each VitalSet is a timestamped record, and
 * VitalSet2Value rows link a named value to a set through Vital_set_id. VitalParameter supplies
 * the unit and input type for each name. getLatestVitals picks the newest value for each parameter
 * by joining on the set's creation time, getLastestValueOfVital narrows that to one name, and
 * getValueHistoryForVital walks recent sets from newest to oldest to collect a dated history.
 */
package com.prinonor.flow.utils;

import android.content.Context;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.VitalParameter;
import com.prinonor.flow.model.greenObjects.VitalParameterDao;
import com.prinonor.flow.model.greenObjects.VitalSet;
import com.prinonor.flow.model.greenObjects.VitalSet2Value;
import com.prinonor.flow.model.greenObjects.VitalSet2ValueDao;
import com.prinonor.flow.model.greenObjects.VitalSetDao;
import com.prinonor.flow.model.transferObjects.UnitDto;
import com.prinonor.flow.model.transferObjects.UnitDtoType;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class VitalsUtils {
    /**
     * Upper bound on how many of the newest sets the history scan looks at. Values beyond the last
     * 100 sets are never returned, even when maxEntries is larger.
     */
    private static final int MAX_VITALSETS = 100; // read the last VitalSets


    /**
     * A non-null specificVitalParameterOnly restricts the result to the parameter with exactly
     * that name. With skipEmpty false, a parameter with no stored value still appears, with an
     * empty string as its value.
     */
    public static ArrayList<UnitDto> getLatestVitals(Boolean skipEmpty, String specificVitalParameterOnly) {
        ArrayList<UnitDto> vitalParamsList = new ArrayList<>();
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        VitalParameterDao vitalParameterDao = daoSession.getVitalParameterDao();

        List<VitalParameter> parameterList = vitalParameterDao.queryBuilder().list();

        if (!parameterList.isEmpty()) {
            VitalSet2ValueDao vs2v = daoSession.getVitalSet2ValueDao();

            for(VitalParameter parameter : parameterList) {

                if (specificVitalParameterOnly != null ) {
                    if ( ! specificVitalParameterOnly.equals( parameter.getName() ) ) {
                        continue;
                    }
                }

                QueryBuilder<VitalSet2Value> qb = vs2v.queryBuilder();

                qb.where(VitalSet2ValueDao.Properties.Name.eq(parameter.getName()));
                qb.join(VitalSet2ValueDao.Properties.Vital_set_id, VitalSet.class, VitalSetDao.Properties.Id);
                // greenDAO aliases the first joined table as J1, so this raw clause sorts by the
                // VitalSet creation time rather than by a column of VitalSet2Value.
                qb.orderRaw("J1." + VitalSetDao.Properties.Created_at.columnName + " DESC"); // <=== order via joined table
                qb.limit(1); // we only need the latest value

                List<VitalSet2Value> vitalSetDaoList = qb.build().list();



                UnitDtoType listType;

                // Any input type other than "select" or "float" is treated as String.
                if (parameter.getInput_type().equals("select")) {
                    listType = UnitDtoType.Select;
                } else if (parameter.getInput_type().equals("float")) {
                    listType = UnitDtoType.Real;
                } else {
                    listType = UnitDtoType.String;
                }

                if (vitalSetDaoList.isEmpty()) {
                    if (skipEmpty) {
                        continue;
                    } else {
                        // Placeholder with an empty value so that the parameter still shows up; it
                        // is built in memory only and never saved.
                        vitalSetDaoList.add(new VitalSet2Value(null, 0L, parameter.getName(), ""));
                    }
                }

                UnitDto vle = new UnitDto(vitalSetDaoList.get(0).getName(), vitalSetDaoList.get(0).getValue(), listType, parameter.getUnit());
                vle.setVitalParameter(parameter);
                vitalParamsList.add(vle);

            }
        }

        return UnitConverter.convert(vitalParamsList);
    }


    /**
     * Returns the latest valid value for a given Vital Parameter
     * @param mContext
     * @param vitalParameter
     * @return null if none found
     */
    public static UnitDto getLastestValueOfVital(Context mContext,String vitalParameter)   {

        ArrayList<UnitDto> vitalList = getLatestVitals(true,vitalParameter);
        // skipEmpty is true here, so a parameter without a stored value, or an unknown name, gives
        // an empty list and therefore null.
        return (vitalList != null && vitalList.size() > 0) ? vitalList.get(0) : null;

    }
            /**
             * returns a history of the saved archived values for a given Vital Parameter
             * @param vitalParameter
             * @param maxEntries
             * @return list of values of one vital, most recent first
             */
    public static ArrayList<UnitDto> getValueHistoryForVital(String vitalParameter,int maxEntries) {

        ArrayList<UnitDto> vitalHistory = new ArrayList<>();

                //get a DaoSession
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        VitalSetDao vitalSetDao = daoSession.getVitalSetDao();
        VitalParameterDao vitalParameterDao = daoSession.getVitalParameterDao();

        // Used only for its unit and to attach to each entry; the values themselves are matched by
        // name on VitalSet2Value.
        VitalParameter parameter =
                        vitalParameterDao.queryBuilder()
                        .where(VitalParameterDao.Properties.Name.eq(vitalParameter))
                        .limit(1).unique();

        List<VitalSet> vitalSetList = vitalSetDao.queryBuilder()
                .orderDesc(VitalSetDao.Properties.Created_at)
                .limit(MAX_VITALSETS)
                .build().list();

        VitalSet2ValueDao vs2v = daoSession.getVitalSet2ValueDao();

        for (VitalSet vitalSet : vitalSetList) {

            // Sets without a creation time are skipped, since that time stamp feeds setDateTime.
            if (vitalSet.getCreated_at() != null) {
                double dateTime = (double) (vitalSet.getCreated_at().getTime());

                QueryBuilder<VitalSet2Value> qb = vs2v.queryBuilder();

                qb.where(VitalSet2ValueDao.Properties.Vital_set_id.eq(vitalSet.getId()));
                qb.where(VitalSet2ValueDao.Properties.Name.eq(vitalParameter));
                qb.limit(1);

                List<VitalSet2Value> vitalSetDaoList = qb.build().list();

                if (vitalSetDaoList.isEmpty()) {
                    continue;
                }

                VitalSet2Value vital = vitalSetDaoList.get(0);


                // Empty values are skipped. A decimal comma is turned into a point before the
                // UnitDto is built, so "72,5" becomes "72.5". If the constructor throws
                // NumberFormatException, the entry is left out.
                if (StringUtils.isNotEmpty(vital.getValue())) {
                    try {
                        UnitDto vle = new UnitDto(vital.getName(), vital.getValue().replace(",", "."), parameter.getUnit());
                        vle.setDateTime(dateTime);
                        vle.setVitalParameter(parameter);
                        vitalHistory.add(vle);

                    } catch (NumberFormatException e) {
                        e.printStackTrace(); // hauen mer nicht rein. oder? String ins Double absurd!
                    }
                }
            }

            // The limit is checked after each set that yielded a value, so the loop stops once
            // maxEntries values are collected. A maxEntries of zero or less still lets the first
            // value found through.
            if (vitalHistory.size() >= maxEntries) {
                break;
            }

        }
        return  UnitConverter.convert(vitalHistory);
    }
    }
